/*
 * Dispatches a click on the series player screen by action code: 0 unlocks a locked screen, 1
 * skips the intro and hides its button, 2 toggles the controls, 3 toggles playback, and any other
 * code steps one episode back.
 */
package app.ui

import android.view.View
import com.teltevo.player.SeriesDetailsActivity

class SeriesClickListener(
    private val action: Int,
    private val activity: SeriesDetailsActivity,
) : android.view.View.OnClickListener {
    override fun onClick(v: View) {
        when (this.action) {
            0 -> {
                if (activity.screenLocked) activity.unlockControls()
            }

            1 -> {
                // Past the intro: its length in seconds is the Settings value skip_intro_seconds.
                activity.player?.seekTo(activity.getSharedPreferences("app_settings", 0).getInt("skip_intro_seconds", 0) * 1000L)
                activity.btnSkipIntro.visibility = android.view.View.GONE
            }

            2 -> {
                // Does nothing while player is null.
                if (activity.player == null) return
                if (activity.controlsVisible) activity.hideControls() else activity.showControls()
            }

            3 -> activity.togglePlayback()

            else -> activity.stepEpisode(-1)
        }
    }
}
