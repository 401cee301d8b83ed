/*
 * Waits 3000 ms, then hides the series details controls, but only if the activity's player exists
 * and is still playing.
 */
package app.ui

import com.teltevo.player.SeriesDetailsActivity
import kotlinx.coroutines.delay

class ControlsHideCoroutine(
    private val activity: SeriesDetailsActivity,
) {
    suspend fun run(): Unit {
        delay(3000L)
        val player = this.activity.player
        if (player != null && player.isPlaying) {
            this.activity.hideControls()
        }
    }
}
