package app.ui

import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.delay

suspend fun scrollToTop(activity: SeriesActivity) {
    // Waits 150 ms, then restarts the count job before jumping to the first item.
    delay(150L)
    activity.restartCountJob()
    activity.recyclerSeries.scrollToPosition(0)
}

/** The search box's restart of the list, as SearchTextWatcher launches it (its continuation argument is not needed). */
class ScrollToTopCoroutine(private val activity: SeriesActivity, unused: Any?) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = scrollToTop(activity)
}
