/*
 * Waits 3.5 seconds, then hides the player's controls unless they are locked.
 */
package app.ui

import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.delay

class DelayedControlsHide(private val activity: VideoPlayerActivity) {

    suspend fun hideAfterDelay() {
        delay(3500)
        if (!activity.controlsLocked) activity.hideControls()
    }

}
