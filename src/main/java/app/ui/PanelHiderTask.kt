/*
 * A Runnable that clears one MultiScreenActivity panel state, chosen by panelType.
 */
package app.ui

import android.view.View
import com.teltevo.player.MultiScreenActivity

class PanelHiderTask(
    private val activity: MultiScreenActivity,
    private val panelType: Int
) : Runnable {
    override fun run() {
        when (panelType) {
            0 -> activity.panelOptions.visibility = View.GONE
            1 -> activity.panelChannels.visibility = View.GONE
            // Type 2 moves focus instead of hiding anything; any other value above 1 or below 0
            // hides the initial loading overlay.
            2 -> activity.focusFirstSlot()
            else -> activity.initialLoadingOverlay.visibility = View.GONE
        }
    }
}
