package app.ui

import com.teltevo.player.MultiScreenActivity
import kotlinx.coroutines.delay
import l0.x_2
import s0.s_2

internal class SlotRefreshTask(
    private val activity: MultiScreenActivity,
    private val slot: Int,
    private val player: s_2,
    private val config: Channel,
) {
    suspend fun run() {
        // The slot may be given another player during this four-second wait.
        delay(4000L)
        val ui = activity
        val slotId = slot
        // Reload only if the slot still holds the same player
        if (ui.slots.getOrNull(slotId)?.player == player) {
            // The animation is posted to the button's view queue, so it runs on the UI thread.
            ui.findSlotHolder(slotId)?.reloadBtn?.post {
                ui.findSlotHolder(slotId)?.reloadIcon?.startAnimation(ui.reloadAnimation)
            }
            val player = player
            player.a()
            player.q(x_2.a(config.streamUrl))
            player.M()
            player.j()
        }
    }
}
