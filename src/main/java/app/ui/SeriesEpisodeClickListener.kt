/*
 * Routes a click on an episode to the details activity. actionType chooses between resuming at the
 * saved watch position, restarting in fullscreen, or playing from the start while keeping the
 * current screen mode and scheduling the controls to hide.
 */
package app.ui

import android.view.View
import com.teltevo.player.SeriesDetailsActivity

class SeriesEpisodeClickListener(
    private val activity: SeriesDetailsActivity,
    private val item: Episode,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionType) {

            // Resume from the saved position
            0 -> {
                // Automatic picture-in-picture is turned off only for the two fullscreen actions.
                activity.pipAutoEnabled = false
                val state = activity.watchState.episodeWatchState(item.id)
                // With no saved state the position is 0L, so resuming then behaves like action 1.
                activity.playEpisode(item, state?.positionMs ?: 0L)
                if (!activity.inFullscreen) activity.enterFullscreen()
            }

            // Play from the start
            1 -> {
                activity.pipAutoEnabled = false
                activity.playEpisode(item, 0L)
                if (!activity.inFullscreen) activity.enterFullscreen()
            }

            else -> {
                activity.playEpisode(item, 0L)
                activity.scheduleHideControls()
            }
        }
    }
}
