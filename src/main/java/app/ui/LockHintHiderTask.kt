/*
 * Hides the player's unlock button and lock hint three seconds after being called.
 */
package app.ui

import android.view.View
import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.delay

class LockHintHiderTask(
    private val activity: VideoPlayerActivity
) {
    suspend fun hide() {
        // Cancelling the calling coroutine during this wait skips both hides.
        delay(3000)
        activity.btnUnlock.visibility = View.GONE
        activity.tvLockHint.visibility = View.GONE
    }
}
