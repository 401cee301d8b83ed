/*
 * On the IO dispatcher, constructs a SeriesPlayerJob for the activity; then, back on the caller's
 * context, calls d on the category adapter if one exists.
 */
package app.ui

import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SeriesActivity.reloadSeriesCoroutine() {
    withContext(Dispatchers.IO) { SeriesPlayerJob(this@reloadSeriesCoroutine) }
    categoryAdapter?.d()
}
