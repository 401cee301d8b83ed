package app.ui

import com.teltevo.player.AddPlaylistActivity

/** Shows the fetched counts on the add-playlist overlay while the content is being saved. */
class ImportCountsUpdater(
    private val activity: AddPlaylistActivity,
    private val liveCount: Int,
    private val vodCount: Int,
    private val seriesCount: Int
) : Runnable {
    override fun run() {
        activity.showOverlay("Saving… ($liveCount live · $vodCount movies · $seriesCount series)", 95)
    }
}
