/*
 * Fetches one movie's rating on the IO dispatcher. It holds a permit from the activity's shared
 * semaphore, so only as many fetches run at once as that semaphore allows, and a positive rating
 * is saved and appended to the shared results list.
 */
package app.ui

import android.util.Log
import com.teltevo.player.MoviesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class MovieRatingLoader(
    private val activity: MoviesActivity,
    private val movieInfo: MovieItem,
    private val results: MutableList<Pair<MovieItem, Float>>
) {
    suspend fun load(scope: CoroutineScope) {
        if (scope.isActive) {
            val semaphore = activity.loadSemaphore
            semaphore.acquire()
            try {
                try {
                    val title = movieInfo.title
                    val rating = withContext(Dispatchers.IO) { activity.fetchRating(title) }
                    // A rating of 0 or below counts as no rating, so nothing is saved or added.
                    if (rating > 0f) {
                        MoviesActivity.saveRating(activity, movieInfo.movieId, rating)
                        results.add(Pair(movieInfo, rating))
                    }
                } catch (e: Exception) {
                    // The failure is logged and swallowed, so one bad title never reaches the
                    // caller, and the outer finally still returns the permit.
                    Log.w("MoviesActivity", "Rating: ${movieInfo.title}: ${e.message}")
                }
            } finally {
                semaphore.release()
            }
        }
    }
}
