/*
 * Runs seriesRefreshJob on the IO dispatcher, then restarts the count job in the caller's context.
 */
package app.ui

import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

internal suspend fun seriesProgressLoader(activity: SeriesActivity) {
    withContext(Dispatchers.IO) {
        seriesRefreshJob(activity)
    }
    activity.restartCountJob()
    // Builds a map from series key to rating, looked up by series name, gives it to both the
    // activity and its adapter, and requests missing details for at most 20 visible series.
    if (activity.visibleSeries.isNotEmpty()) {
        val filtered = HashMap<String, Double>()
        for (series in activity.allSeries) {
            // Series without a rating are left out, and series that share a name get the same
            // rating.
            activity.ratings[series.name]?.let { filtered[series.key] = it }
        }
        activity.filteredRatings = filtered
        activity.seriesAdapter?.ratings = filtered
        activity.seriesAdapter?.notifyDataSetChanged()
        SeriesActivity.refreshMissingDetails(activity, activity.visibleSeries.take(20))
    }
}
