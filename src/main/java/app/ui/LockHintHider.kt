/*
 * Waits three seconds, then hides the unlock button and lock hint. If cancelled first, both stay
 * visible.
 */
package app.ui

import android.view.View
import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.delay

suspend fun hideLockHint(activity: VideoPlayerActivity) {
    delay(3000L)
    activity.btnUnlock.visibility = View.GONE
    activity.tvLockHint.visibility = View.GONE
}
