/*
 * Downloads the full series list with the get_series action, maps each JSON object to
 * XtreamSeries, drops names the adult filter flags, and reports the result to the callback on the
 * main thread. Request or parsing errors reach the same callback as a load failure instead.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import kotlinx.coroutines.withContext

class SeriesFetcher2(
    private val serverUrl: String,
    private val username: String,
    private val password: String,
    private val callback: SeriesLoadCallback
) {
    suspend fun run() {
        try {
            val url = XtreamApi.buildPlayerApiUrlWithAction(serverUrl, username, password, "get_series")
            // The response must be a top-level JSON array; an object or malformed text throws and
            // ends in the failure path.
            val list = JSONArray(XtreamApi.fetchText(url)).let { root ->
                buildList {
                    for (i in 0 until root.length()) {
                        // Non-object entries are skipped, as are objects whose series_id is absent
                        // or not an integer, e.g. "12" becomes 12 while "abc" drops the entry.
                        val o = root.optJSONObject(i) ?: continue
                        // Blank optional fields become null. rating_imdb is used only when rating
                        // is missing. A missing category_id gives "".
                        add(XtreamSeries(
                            seriesId = o.opt("series_id")?.toString()?.toIntOrNull() ?: continue,
                            num = o.optInt("num", 0), lastModified = null, rating5based = o.optDouble("rating_5based", 0.0),
                            backdropPath = null, youtubeTrailer = null, episodeRunTime = null,
                            name = o.optString("name", ""),
                            cover = o.optString("cover", null)?.takeIf { it.isNotBlank() },
                            plot = o.optString("plot", null)?.takeIf { it.isNotBlank() },
                            cast = o.optString("cast", null)?.takeIf { it.isNotBlank() },
                            director = o.optString("director", null)?.takeIf { it.isNotBlank() },
                            genre = o.optString("genre", null)?.takeIf { it.isNotBlank() },
                            releaseDate = o.optString("releaseDate", null)?.takeIf { it.isNotBlank() },
                            rating = o.optString("rating", o.optString("rating_imdb", "")).takeIf { it.isNotBlank() },
                            categoryId = o.optString("category_id", "")
                        ))
                    }
                }
            }.filter { !AdultContentFilter.isAdult(it.name) }
            // The callback gets a new ArrayList holding the filtered entries.
            withContext(Dispatchers.Main) { step<Unit>(ItemsLoadedSuspendAlt(callback, ArrayList(list), null)) }
        } catch (e: Exception) { withContext(Dispatchers.Main) { step<Unit>(ItemsLoadFailedSuspendAlt(callback, e, null)) } }
    }
}
