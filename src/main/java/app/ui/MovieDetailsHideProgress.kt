/*
 * Hides the movie details loading indicator, removing it from the layout.
 */
package app.ui

import com.teltevo.player.MovieDetailsActivity

class MovieDetailsHideProgress(private val activity: MovieDetailsActivity) {
    suspend fun run() {
        activity.progressLoading.visibility = android.view.View.GONE
    }
}
