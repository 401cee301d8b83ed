/*
 * Runs one deferred UI action on the series details screen, chosen by kind: moving focus to a
 * control, scrolling the episode list, attaching the player to its view, or turning off automatic
 * picture-in-picture.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.teltevo.player.SeriesDetailsActivity

class DeferredFocusRunnable(
    private val kind: Int,
    private val activity: SeriesDetailsActivity,
) : Runnable {
    override fun run() {
        when (this.kind) {
            0 -> {
                this.activity.btnPlay.requestFocus()
            }
            1 -> {
                val activity = this.activity
                val i = activity.currentEpisodeIndex
                // A negative index means no episode is current, so nothing scrolls; a layout
                // manager that is not linear is skipped too.
                if (i >= 0) {
                    val recyclerView = activity.rvEpisodes
                    val layoutManager = recyclerView.layoutManager
                    val linearLayoutManager = if (layoutManager is LinearLayoutManager) layoutManager else null
                    if (linearLayoutManager != null) {
                        // Places the current episode 8 pixels below the list's top edge, so index
                        // 12 lands near the top and not just somewhere visible.
                        linearLayoutManager.scrollToPositionWithOffset(i, 8)
                    }
                }
            }
            2 -> {
                this.activity.fsPlayerView.requestFocus()
            }
            3 -> {
                this.activity.rvFsEpisodes.requestFocus()
            }
            4 -> {
                this.activity.fsBtnPP.requestFocus()
            }
            5 -> {
                val activity = this.activity
                val playerView = activity.playerView
                // Binds the activity's current player, which may be null, to the embedded player
                // view.
                playerView.setPlayer(activity.player)
            }
            6 -> {
                this.activity.fsBtnPP.requestFocus()
            }
            else -> {
                // Every kind above 6 lands here.
                this.activity.pipAutoEnabled = false
            }
        }
    }
}
