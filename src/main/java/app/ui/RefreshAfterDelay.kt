package app.ui

import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.delay

/**
 * Multiplying by a Long avoids Int overflow. For example, 5 waits 300,000 ms before the job is
 * cancelled.
 */
internal suspend fun refreshAfterDelay(delayMs: Int, activity: ChannelListActivity) {
    // the argument is given in minutes
    delay(delayMs * 60000L)
    NetworkCheck.job?.cancel()
    activity.exitFullscreen()
}
