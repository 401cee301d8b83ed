/*
 * Every 100 ms, reads the player position shifted by the sync offset and shows the subtitle cue
 * covering that time in the overlay, otherwise clearing and hiding it. Cues are found by binary
 * search, so syncOptions must be sorted by time with ranges that do not overlap. The loop ends
 * only when the scope is cancelled; delay also throws on cancellation.
 */
package app.ui

import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.subtitleSyncCoroutine(activity: VideoPlayerActivity) {
    if (!isActive) return
    delay(100L)
    while (true) {
        // With no player the tick is skipped and the overlay keeps its current state.
        val currentTimeMs = activity.player?.currentPosition?.plus(activity.syncOffsetMs)
        if (currentTimeMs != null) {
            val listOptions = activity.syncOptions
            val entry = if (listOptions.isEmpty()) {
                null
            } else run search@{
                var low = 0
                var high = listOptions.size - 1
                // Binary search for the cue whose start..end range contains the current time
                while (low <= high) {
                    // ushr keeps the midpoint non-negative even if low + high overflows Int.
                    val mid = (low + high) ushr 1
                    val midVal = listOptions[mid]
                    
                    // Both ends of a cue are inclusive. For a cue from 1000 to 2000, time 2000
                    // matches and time 2001 moves the search right.
                    if (currentTimeMs < midVal.startMs) {
                        high = mid - 1
                    } else if (currentTimeMs > midVal.endMs) {
                        low = mid + 1
                    } else {
                        return@search midVal
                    }
                }
                null
            }

            if (entry != null) {
                val newText = entry.text
                // Text and visibility are written only when they change, which avoids redundant
                // view invalidation on every tick.
                if (activity.tvSubtitleOverlay.text != newText) {
                    activity.tvSubtitleOverlay.text = newText
                }
                if (activity.tvSubtitleOverlay.visibility != android.view.View.VISIBLE) {
                    activity.tvSubtitleOverlay.visibility = android.view.View.VISIBLE
                }
            } else {
                if (activity.tvSubtitleOverlay.text.isNotEmpty()) {
                    activity.tvSubtitleOverlay.text = ""
                }
                if (activity.tvSubtitleOverlay.visibility != android.view.View.INVISIBLE) {
                    // INVISIBLE rather than GONE keeps the overlay's layout space, so hiding it
                    // does not shift other views.
                    activity.tvSubtitleOverlay.visibility = android.view.View.INVISIBLE
                }
            }
        }
        if (!isActive) return
        delay(100L)
    }
}
