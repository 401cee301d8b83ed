/*
 * Handles taps on the channel screen. In mode 0 a double tap enters fullscreen when a channel is
 * current; in any other mode it toggles play or pause unless fsLocked is set, and a double tap is
 * always consumed. A single tap acts only in mode 1. There it shows the lock overlay when locked,
 * or else closes the settings panel, hides the controls, or shows them, checked in that order.
 */
package app.ui

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.launch

class ChannelGestureListener(val activity: ChannelListActivity, val mode: Int) : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent) = when (mode) {
        0 -> {
            if (activity.currentChannel != null) {
                activity.enterFullscreen()
            }
            true
        }
        else -> {
            if (activity.fsLocked) {
                true
            } else {
                activity.togglePlayPause()
                true
            }
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (mode != 1) return super.onSingleTapConfirmed(e)
        if (activity.fsLocked) {
            activity.fsLockOverlay.visibility = View.VISIBLE
            // The old hider job is cancelled before a new one starts, so only one is active.
            activity.lockJob?.cancel()
            activity.lockJob = activity.lifecycleScope.launch { ChannelListOverlayHider(activity).run() }
        } else if (activity.fsSettingsPanel.visibility == View.VISIBLE) {
            activity.hideSettingsPanel()
        } else if (activity.fsTopBar.visibility == View.VISIBLE) {
            activity.hideFullscreenControls()
        } else {
            activity.showFullscreenControls()
        }
        return true
    }
}
