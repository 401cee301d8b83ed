/*
 * Replaces allSeries with the given list and filters on the Default dispatcher, then rebuilds
 * categories and restarts the count job.
 */
package app.ui

import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun SeriesActivity.SeriesListRefresher(series: List<SeriesItem>) {
    allSeries.clear()
    allSeries.addAll(series)
    withContext(Dispatchers.Default) { filterAndDisplaySeries() }
    rebuildCategories()
    restartCountJob()
}
