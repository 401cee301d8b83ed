/*
 * Reloads a multi-screen slot four seconds after run starts, restarting its player on the
 * channel's stream URL and playing the reload icon animation.
 */
package app.ui

import com.teltevo.player.MultiScreenActivity
import kotlinx.coroutines.delay
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer as s_2

internal class SlotRefreshTask(
    private val activity: MultiScreenActivity,
    private val slot: Int,
    private val player: s_2,
    private val config: Channel,
) {
    suspend fun run() {
        delay(4000L)
        val ui = activity
        val slotId = slot
        // Reload only if the slot still holds the same player
        if (ui.slots.getOrNull(slotId)?.player == player) {
            // The holder is looked up again inside the posted block because it may be null by the
            // time the block runs.
            ui.findSlotHolder(slotId)?.reloadBtn?.post {
                ui.findSlotHolder(slotId)?.reloadIcon?.startAnimation(ui.reloadAnimation)
            }
            val player = player
            // The old items are cleared first, so the player holds only the channel URL when it is
            // prepared.
            player.clearMediaItems()
            player.setMediaItem(MediaItem.fromUri(config.streamUrl))
            player.prepare()
            player.play()
        }
    }
}
