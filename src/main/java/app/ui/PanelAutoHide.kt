/*
 * After ten seconds, hides the channels panel if visible, otherwise the options panel.
 */
package app.ui

import android.view.View
import com.teltevo.player.MultiScreenActivity
import kotlinx.coroutines.delay

suspend fun MultiScreenActivity.autoHidePanel() {
    delay(10_000)
    if (panelChannels.visibility == View.VISIBLE) hideChannelsPanel()
    else if (panelOptions.visibility == View.VISIBLE) hideOptionsPanel()
}
