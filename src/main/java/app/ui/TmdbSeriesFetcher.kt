/*
 * Fetches a TMDB TV series record with its credits appended and parses the response body as a
 * JSONObject.
 */
package app.ui

import java.net.URL
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class TmdbSeriesFetcher(private val tmdbId: Ref.ObjectRef<String?>) {
    /**
     * readText blocks the calling thread and lets any I/O error propagate, so callers must run
     * this off the main thread.
     */
    suspend fun run(): JSONObject =
        JSONObject(
            URL("${TmdbApi.BASE_URL}/tv/${tmdbId.element}?api_key=YOUR_TMDB_API_KEY&append_to_response=credits")
                .readText()
        )
}
