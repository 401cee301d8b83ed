/*
 * Looks up a movie's average vote on TMDB by title and optional year and returns it as a Float,
 * with 0 standing for a blank title, no results or any failure. The request is a blocking HTTP
 * call with five-second connect and read timeouts.
 */
package app.ui

import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class MovieRatingFetcher(
    private val movieTitle: String,
    private val movieYear: String?
) {
    private val tmdbApiKey = "YOUR_TMDB_API_KEY"

    fun fetch(): Float {
        if (movieTitle.isBlank()) return 0f
        return try {
            val encoded = URLEncoder.encode(movieTitle.trim(), "UTF-8")
            // The year filter is added only when a non-blank year was given.
            val yearParam = if (movieYear != null && movieYear.isNotBlank()) "&year=$movieYear" else ""
            val apiUrl = "${TmdbApi.BASE_URL}/search/movie?api_key=$tmdbApiKey&query=$encoded$yearParam"

            val conn = (URL(apiUrl).openConnection() as HttpURLConnection).apply {
                connectTimeout = 5000
                readTimeout = 5000
                instanceFollowRedirects = true
            }
            try {
                val json = JSONObject(BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE).use { it.readText() })
                val results = json.optJSONArray("results")
                if (results != null && results.length() > 0)
                    // Only the first search result is used; a missing vote_average reads as 0.
                    results.getJSONObject(0).optDouble("vote_average", 0.0).toFloat()
                else 0f
            } finally {
                // Runs even when reading or parsing fails, so the connection is released before
                // the outer catch returns 0.
                conn.disconnect()
            }
        } catch (e: Exception) {
            0f
        }
    }
}
