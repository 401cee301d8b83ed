/*
 * Every 200 ms while the scope is active, finds the first cast entry whose inclusive time range
 * holds the adjusted player position and passes it, or null, to FullscreenSubtitleUpdater on the
 * main thread.
 */
package app.ui

import com.teltevo.player.SeriesDetailsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class SeriesPlaybackPoller(private val activity: SeriesDetailsActivity) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            // A missing player counts as position 0; e.g. 5,000 ms plus a 300 ms delay looks up
            // 5,300 ms.
            val absMs = (activity.mediaPlayer?.currentPosition ?: 0L) + activity.subtitleDelayMs
            val entry = activity.castList.find { absMs in it.startMs..it.endMs }
            withContext(Dispatchers.Main) { FullscreenSubtitleUpdater(activity, entry).run() }
            delay(200)
        }
    }
}
