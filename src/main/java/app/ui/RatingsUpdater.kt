/*
 * Applies a batch of (MovieItem, rating) pairs to the movies screen. It writes each rating onto
 * the movie and onto any cached genre entry, then records it in the activity's override map. Last,
 * it flags a refresh and rebinds the first adapter rows.
 */
package app.ui

import com.teltevo.player.MoviesActivity
import kotlin.math.min

class RatingsUpdater(
    private val updates: List<Pair<*, *>>,
    private val activity: MoviesActivity
) {
    fun update() {
        val r = activity
        updates.forEach { update ->
            val movie = update.first as MovieItem
            // The second value must be a Number, and the Float is widened to Double for the movie
            // fields.
            val rating = (update.second as Number).toFloat()
            movie.rating = rating.toDouble()
            // genreCache is read under its own lock, and a movie missing from it is skipped by ?.
            synchronized(r.genreCache) { r.genreCache.get(movie.movieId) }?.rating = rating.toDouble()
        }
        // A copy is filled and then assigned, so the previous map object is left unchanged, and a
        // later pair for the same movieId overwrites an earlier one.
        r.ratingOverrides = HashMap(r.ratingOverrides).apply {
            updates.forEach { update ->
                this[(update.first as MovieItem).movieId] = (update.second as Number).toFloat()
            }
        }
        r.refreshNeeded = true
        r.movieAdapter?.apply {
            setWatchedMovies(r.favoriteIds, r.ratingOverrides)
            // At most 20 rows are rebound: 5 items rebind 5, and 50 items rebind 20.
            notifyItemRangeChanged(0, min(itemCount, 20))
        }
    }
}
