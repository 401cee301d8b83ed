/*
 * After 150 ms, marks categories dirty, recounts them and scrolls the movie list to the top.
 */
package app.ui

import com.teltevo.player.MoviesActivity

class MoviesScrollResetJob(val activity: MoviesActivity) {
    suspend fun run() {
        kotlinx.coroutines.delay(150L)
        activity.categoriesDirty = true
        activity.refreshCategoryCounts()
        activity.recyclerMovies.scrollToPosition(0)
    }
}
