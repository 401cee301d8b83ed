/*
 * Waits 300 ms, then takes the series rows visible in the grid and hands them to
 * SeriesActivity.refreshMissingDetails.
 */
package app.ui

import androidx.recyclerview.widget.GridLayoutManager
import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.delay

class VisibleSeriesPrefetcher(
    private val layoutManager: GridLayoutManager,
    private val activity: SeriesActivity
) {
    suspend fun run() {
        delay(300L)
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // A negative position, meaning nothing is laid out, or an inverted range ends the call.
        if (first < 0 || last < first) return
        
        val list = activity.seriesList
        val start = if (first < 0) 0 else first
        // end is exclusive and capped at the list size, so first 4, last 11 and size 10 give
        // subList(4, 10).
        val end = if (last + 1 > list.size) list.size else last + 1
        val subList = list.subList(start, end)
        
        if (subList.isNotEmpty()) {
            SeriesActivity.refreshMissingDetails(activity, subList)
        }
    }
}
