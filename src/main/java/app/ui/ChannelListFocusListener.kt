/*
 * Re-shows the fullscreen controls of a ChannelListActivity when a watched view gains focus while
 * the fullscreen container is visible. The mode given at construction picks which panel must also
 * be visible: mode 0 checks the bottom bar, and any other mode checks the settings panel.
 */
package app.ui

import android.view.View
import com.teltevo.player.ChannelListActivity

internal class ChannelListFocusListener(private val activity: ChannelListActivity, private val mode: Int) : View.OnFocusChangeListener{
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (mode) {
            0 -> {
                if (hasFocus) {
                    // Both visibility checks must pass; if either view is hidden or gone, gaining
                    // focus does nothing.
                    if (activity.fullscreenContainer.getVisibility() == View.VISIBLE) {
                        if (activity.fsBottomBar.getVisibility() == View.VISIBLE) {
                            activity.showFullscreenControls()
                        }
                    }
                } else {
                    val i = ChannelListActivity.NO_FLAGS
                }

            }
            else -> {
                if (hasFocus) {
                    if (activity.fullscreenContainer.getVisibility() == View.VISIBLE) {
                        if (activity.fsSettingsPanel.getVisibility() == View.VISIBLE) {
                            activity.showFullscreenControls()
                        }
                    }
                } else {
                    val i = ChannelListActivity.NO_FLAGS
                }
            }
        }
    }
}
