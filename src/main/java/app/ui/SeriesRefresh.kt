/*
 * Swaps a new series list into the activity and then refreshes its categories, adapter and count
 * label, so it must run on the UI thread.
 */
package app.ui

import com.teltevo.player.SeriesActivity

class SeriesRefresh(
    private val activity: SeriesActivity,
    private val series: ArrayList<Any>
) : Runnable {
    override fun run() {
        // Clearing before adding leaves exactly the new series, and the categories are rebuilt
        // afterwards from that list.
        activity.seriesSource.clear()
        activity.seriesSource.addAll(series as List<SeriesItem>)
        activity.rebuildCategories()
        activity.categoryAdapter?.notifyDataSetChanged()
        activity.tvSeriesCount.text = "${series.size} series"
    }
}
