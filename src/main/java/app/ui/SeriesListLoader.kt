package app.ui

import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Replaces allSeries with the loaded items, runs the series coroutine on the
 * default dispatcher, then rebuilds the categories and restarts the count job.
 */
suspend fun SeriesListLoader(
    activity: SeriesActivity,
    items: List<SeriesItem>
) {
    // Clearing before adding makes allSeries hold exactly the loaded items, with nothing left from
    // the previous load.
    activity.allSeries.clear()
    activity.allSeries.addAll(items)
    // withContext suspends until the coroutine finishes, so the categories are rebuilt only after
    // it is done.
    withContext(Dispatchers.Default) {
        seriesActivityCoroutine(activity)
    }
    activity.rebuildCategories()
    activity.restartCountJob()
}
