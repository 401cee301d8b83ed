/*
 * On long press, moves one multi-screen slot's player into the fullscreen overlay. It records the
 * fullscreen state and slot, hides the top bar, detaches the player from the slot's view and
 * attaches it to the fullscreen view, then focuses the exit button.
 */
package app.ui

import android.view.View
import androidx.media3.ui.PlayerView
import com.teltevo.player.MultiScreenActivity

class FullscreenLongClickListener(
    val activity: MultiScreenActivity,
    val position: Int
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        val slot = activity.slots.getOrNull(position)
        // An empty or out-of-range slot still consumes the long press but changes nothing.
        if (slot?.player == null) return true

        activity.isFullscreen = true
        activity.fullscreenSlot = position
        activity.hideTopBar()

        // The slot's view releases the player before the fullscreen view takes the same instance.
        activity.findSlotHolder(position)?.playerView?.player = null
        val playerView: PlayerView = activity.fullscreenPlayerView
        playerView.player = slot.player
        activity.fullscreenPlayerView.resizeMode = activity.resizeMode
        activity.fullscreenOverlay.visibility = View.VISIBLE
        activity.fullscreenOverlay.bringToFront()
        activity.btnExitFullscreen.requestFocus()

        return true
    }
}
