package app.ui

import android.widget.SeekBar
import com.teltevo.player.ReplayActivity

/**
 * Handles user touch on the SeekBar — when released, seeks the player
 * to the chosen fraction (progress out of 1000) of the duration.
 */
class ReplaySeekListener(
    private val activity: ReplayActivity
) : SeekBar.OnSeekBarChangeListener {

    var userSeeking = false

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Programmatic progress updates clear the flag, so a release after them does not seek.
        userSeeking = fromUser
    }
    override fun onStartTrackingTouch(seekBar: SeekBar?) { userSeeking = true }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (!userSeeking) return
        val p      = activity.player ?: return
        val dur    = p.duration
        if (dur <= 0) return
        // Multiplying before dividing keeps precision: duration 120000 and progress 250 give
        // 30000.
        val target = dur * (seekBar?.progress)!! / 1000L
        p.seekTo(target)
    }
}
