/*
 * Scrolls an episode list of SeriesDetailsActivity to a position when run, so the scroll can be
 * posted as a Runnable. Modes 0 and 1 target rvFsEpisodes with offsets 8 and 0, and any other mode
 * targets rvEpisodes with offset 8.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.teltevo.player.SeriesDetailsActivity

class EpisodeScrollRunnable(val activity: SeriesDetailsActivity, val position: Int, val mode: Int) : Runnable {

    // Mode 2 scrolls the regular episode list.
    constructor(position: Int, activity: SeriesDetailsActivity) : this(activity, position, 2)

    override fun run() {
        when (mode) {
            0 -> {
                val lm = activity.rvFsEpisodes.layoutManager as? LinearLayoutManager
                lm?.scrollToPositionWithOffset(position, 8)
            }
            1 -> {
                val lm = activity.rvFsEpisodes.layoutManager as? LinearLayoutManager
                lm?.scrollToPositionWithOffset(position, 0)
            }
            else -> {
                // A negative position is ignored only in this mode, and a list whose layout
                // manager is not linear is never scrolled.
                if (position >= 0) {
                    val lm = activity.rvEpisodes.layoutManager as? LinearLayoutManager
                    lm?.scrollToPositionWithOffset(position, 8)
                }
            }
        }
    }
}
