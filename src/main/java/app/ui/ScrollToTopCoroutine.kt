package app.ui

import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.delay

suspend fun scrollToTop(activity: SeriesActivity) {
    // Waits 150 ms, then restarts the count job before jumping to the first item.
    delay(150L)
    activity.restartCountJob()
    activity.recyclerSeries.scrollToPosition(0)
}
