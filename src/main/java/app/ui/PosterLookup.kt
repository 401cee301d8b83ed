/*
 * Turns an IPTV series title into a poster URL and a rating. It cleans the title, searches TV
 * shows for an id, then reads that show's details. The class implements a suspending function type
 * that takes a CoroutineScope, so it can be passed where such a block is expected, and invoking it
 * just calls lookup. Network calls run on Dispatchers.IO. When no show matches, the result is an
 * empty cover and 0.0.
 */
package app.ui

import com.teltevo.player.SeriesActivity
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PosterLookup(
    private val activity: SeriesActivity,
    private val rawTitle: String
) : suspend (kotlinx.coroutines.CoroutineScope) -> Pair<String, Double> {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = lookup()

    /**
     * The cleanup turns "EN: HD The.Office (2005)" into "HD The.Office (2005)", then "The.Office
     * (2005)", then "The.Office", then "The Office".
     */
    suspend fun lookup(): Pair<String, Double> {
        // Strip IPTV provider prefix like "3 | " or "PL | " or "EN: "
        val withoutPrefix = rawTitle.trim()
            .replace(Regex("^[A-Za-z0-9]{1,5}\\s*[|:]\\s*"), "")
        // Strip quality prefixes
        val cleaned = withoutPrefix
            .replace(Regex("^\\s*(4K|FHD|UHD|HDR|HD|SD|1080[pi]|720p)\\s+", RegexOption.IGNORE_CASE), "")
            // Keep only the last dash-separated part
            .let { title -> val parts = title.split(Regex("\\s*[-–]\\s*")); if (parts.size > 1) parts.last() else title }
            .replace(Regex("\\s*[\\(\\[]\\d{4}[\\)\\]]"), "")
            .replace(Regex("S\\d{1,2}E\\d{1,3}.*$", RegexOption.IGNORE_CASE), "")
            .replace(Regex("[._]"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()

        var tvId = withContext(Dispatchers.IO) { tvSearch(cleaned) }
        // Retries with at most the first four words, and only for multi-word titles.
        if (tvId == null && cleaned.contains(" ")) {
            val shortName = cleaned.split(" ").take(4).joinToString(" ")
            tvId = withContext(Dispatchers.IO) { tvSearch(shortName) }
        }
        // Fallback: use raw name stripped of year
        if (tvId == null) {
            // Retries with the raw title, with only the year and separators removed. The search is
            // skipped when this text equals the cleaned title, since that search already failed.
            val raw = rawTitle.replace(Regex("\\s*[\\(\\[]\\d{4}[\\)\\]]"), "").replace(Regex("[._]"), " ").trim()
            if (raw != cleaned) tvId = withContext(Dispatchers.IO) { tvSearch(raw) }
        }

        // Errors from the network read or JSON parsing are not caught here and reach the caller.
        tvId?.let { id ->
            val json = withContext(Dispatchers.IO) { JSONObject(URL("${TmdbApi.BASE_URL}/tv/${id}?api_key=YOUR_TMDB_API_KEY")
                .readBytes().toString(Charsets.UTF_8)) }
            val posterPath = json.optString("poster_path", "")
            val rating = json.optDouble("vote_average", 0.0)
            // A blank poster path gives an empty cover. Otherwise the path is appended to a fixed
            // image base that selects the w342 size.
            val cover = if (posterPath.isNotBlank()) "https://image.tmdb.org/t/p/w342$posterPath" else ""
            return Pair(cover, rating)
        }
        return Pair("", 0.0)
    }
}
