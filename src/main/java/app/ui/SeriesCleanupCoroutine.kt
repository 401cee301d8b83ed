package app.ui

import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the series screen's background work on the IO dispatcher, then updates the category
 * and series adapters.
 */
suspend fun SeriesActivity.seriesCleanupCoroutine() {
    // Loading runs on the IO dispatcher. Both adapters are updated only after it finishes, back on
    // the caller's dispatcher.
    withContext(Dispatchers.IO) { loadSeriesData() }
    categoryAdapter?.notifyDataSetChanged()
    seriesAdapter?.notifyDataSetChanged()
}
