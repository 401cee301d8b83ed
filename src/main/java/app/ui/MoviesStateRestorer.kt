/*
 * Pushes favourite ids and rating overrides into the movie adapter, then reapplies stored ratings
 * to both movie lists.
 */
package app.ui

import com.teltevo.player.MoviesActivity

class MoviesStateRestorer(private val activity: MoviesActivity) {

    fun restore() {
        activity.movieAdapter?.apply {
            setWatchedIds(activity.favoriteIds)
            setRatings(activity.ratingOverrides)
        }

        // Both calls run before the check, so each list is updated; rows redraw only on a change.
        val changedMovies = MoviesActivity.Companion.applyStoredRatings(activity, activity.movieItems)
        val changedPage = MoviesActivity.Companion.applyStoredRatings(activity, activity.firstPageMovies)
        if (changedMovies || changedPage) {
            activity.movieAdapter?.notifyDataSetChanged()
        }
    }
}
