/*
 * Shows the save overlay with the channel total and its split, for example "Saving 120 channels…
 * (100 live · 15 movies · 5 series)", passing 65 along with it.
 */
package app.ui

import com.teltevo.player.AddPlaylistActivity

class SavePlaylistCoroutine(
    private val activity: AddPlaylistActivity,
    private val channels: List<Any>,
    private val liveCount: Int,
    private val movieCount: Int,
    private val seriesCount: Int,
) {
    fun run() {
        val activity = this.activity
        activity.showOverlay(
            "Saving ${this.channels.size} channels… (${this.liveCount} live · ${this.movieCount} movies · ${this.seriesCount} series)",
            65,
        )
    }
}
