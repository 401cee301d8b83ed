/*
 * Runnable that, when run, shows the overlay at progress 95 with a saving message built from the
 * three counts.
 */
package app.ui

import com.teltevo.player.AddPlaylistActivity

class SavingProgressRunnable(
    private val activity: AddPlaylistActivity,
    private val channelCount: Int,
    private val liveCount: Int,
    private val seriesCount: Int
) : Runnable {
    override fun run() {
        activity.showOverlay(
            "Saving $channelCount live · $liveCount movies · $seriesCount series…", 95
        )
    }   
}
