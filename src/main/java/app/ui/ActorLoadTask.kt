/*
 * Fetches a person's details and movie credits from two TMDB endpoints. It builds a filmography
 * sorted by rating, with one entry per title, and hands both to the activity on the main thread.
 * Any exception from the network reads or JSON parsing is logged and reported through showError on
 * the main thread instead. URL.readText blocks the calling thread, so loadActor suits a background
 * dispatcher.
 */
package app.ui

import android.util.Log
import com.teltevo.player.ActorDetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL

internal class ActorLoadTask(
    private val actorId: Int,
    private val activity: ActorDetailsActivity
) {
    private val TMDB_BASE    = TmdbApi.BASE_URL
    suspend fun loadActor() {
        try {
            // Fetch person details
            val personJson = URL("$TMDB_BASE/person/$actorId?api_key=YOUR_TMDB_API_KEY&language=en-US")
                .readText().let { JSONObject(it) }

            // Fetch movie credits
            val creditsJson = URL("$TMDB_BASE/person/$actorId/movie_credits?api_key=YOUR_TMDB_API_KEY&language=en-US")
                .readText().let { JSONObject(it) }

            // Parse and deduplicate filmography
            val seen = mutableSetOf<String>()
            // Collected unsorted; the later descending sort means the seen-set filter keeps the
            // highest-rated credit of each title.
            val credits = mutableListOf<MovieCredit>()
            // A missing cast array leaves credits empty, so the activity receives an empty list.
            creditsJson.optJSONArray("cast")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    val title = obj.optString("title", "").trim()
                    // Cast entries whose title is empty or whitespace are skipped.
                    if (title.isBlank()) continue
                    // Keeps the first four characters only if all four exist: 2019-05-01 gives
                    // 2019, while an empty or shorter date gives an empty string.
                    val year = obj.optString("release_date", "").take(4).takeIf { it.length == 4 } ?: ""
                    val poster = obj.optString("poster_path", "").takeIf { it.isNotBlank() }
                    // A missing vote_average defaults to 0.0, placing such entries after any
                    // positively rated ones.
                    val rating = obj.optDouble("vote_average", 0.0)
                    val char   = obj.optString("character", "").trim()
                    credits.add(MovieCredit(title, year, poster, rating, char))
                }
            }
            // Sort by rating descending, then deduplicate by title (case-insensitive)
            val deduped = credits.sortedByDescending { it.voteAverage }
                .filter { seen.add(it.title.lowercase()) }

            withContext(Dispatchers.Main) {
                activity.updateWithActor(personJson, deduped)
            }

        } catch (e: Exception) {
            Log.e("ActorDetails", "loadActor failed", e)
            withContext(Dispatchers.Main) {
                activity.showError(e)
            }
        }
    }
}

/** ActorLoadTask as the block ActorDetailsActivity launches on Dispatchers.IO. */
internal fun ActorLoadTask(actorId: Int, activity: ActorDetailsActivity, continuation: kotlin.coroutines.Continuation<*>?):
    suspend kotlinx.coroutines.CoroutineScope.() -> Unit = { ActorLoadTask(actorId, activity).loadActor() }
