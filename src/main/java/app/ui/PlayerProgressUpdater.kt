/*
 * Polls the activity's player every 500 ms while the launching scope is active. It mirrors the
 * position onto the seek bar and the time label. When playback first reaches 90% of the duration,
 * it records one movie history entry. On each tick with a known duration it also saves the watch
 * position. As an extension on CoroutineScope, isActive here reflects that scope.
 */
package app.ui

import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PlayerProgressUpdater(private val activity: VideoPlayerActivity) {
    suspend fun CoroutineScope.run() {
        if (!isActive) return
        delay(500)

        while (true) {
            val player = activity.player
            if (player != null) {
                // Whole seconds, truncated: 4860500 ms gives 4860.
                val positionSeconds = player.currentPosition / 1000L

                activity.seekBar.progress = positionSeconds.toInt()
                activity.tvCurrentTime.text = VideoPlayerActivity.formatTime(positionSeconds)

                // The guard on D() avoids dividing by zero. With D() = 0 the float ratio is
                // Infinity or NaN, and Infinity would pass the 0.9 test. historyAdded makes
                // the history entry happen once. Example: 4860000 / 5400000 = 0.9.
                if (!activity.historyAdded && player.duration > 0L) {
                    val playedPercentage = player.currentPosition.toFloat() / player.duration.toFloat()
                    if (playedPercentage >= 0.9f) {
                        activity.historyAdded = true
                        if (activity.mediaId.isNotBlank() && activity.mediaUrl.isNotBlank()) {
                            ViewStateStore(activity).addMovieHistory(activity.mediaId, activity.mediaTitle, activity.mediaUrl)
                        }
                    }
                }

                // Requires a positive duration and both media id and URL, so a stream of unknown
                // length saves no position.
                if (player.duration > 0L && activity.mediaId.isNotBlank() && activity.mediaUrl.isNotBlank()) {
                    activity.viewStateEx.saveWatchPosition(activity.mediaId, activity.mediaUrl, player.currentPosition, player.duration)
                }
            }

            if (isActive) {
                delay(500)
            } else {
                return
            }
        }
    }
}
