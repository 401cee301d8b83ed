/*
 * After a one-second pause, asks the activity to fetch missing ratings for the firstPageMovies
 * entries at the grid's visible positions.
 */
package app.ui

import androidx.recyclerview.widget.GridLayoutManager
import com.teltevo.player.MoviesActivity
import kotlinx.coroutines.delay

class VisibleMoviesLoader(
    private val layoutManager: GridLayoutManager,
    private val activity: MoviesActivity
) {
    suspend fun run() {
        delay(1000)
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // No visible item gives -1 and stops here; ends are clamped, so positions 18..23 on 20
        // movies give items 18 and 19.
        if (first < 0 || last < first) return
        val visible = activity.firstPageMovies.subList(
            (if (first < 0) 0 else first).coerceAtMost(activity.firstPageMovies.size),
            (last + 1).coerceAtMost(activity.firstPageMovies.size)
        )
        if (visible.isNotEmpty()) {
            activity.fetchMissingRatings(visible)
        }
    }
}
