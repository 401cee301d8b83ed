package app.ui

import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** While the scope is active, saves the current position every 5 seconds. */
internal class PlayerTickJob(
    private val scope: CoroutineScope,
    private val activity: VideoPlayerActivity,
) {
    suspend fun run() {
        while (scope.isActive) {
            // The delay comes first, so the first save happens 5 seconds after start; delay also
            // throws on cancellation.
            delay(5_000)
            activity.savePosition()
        }
    }
}
