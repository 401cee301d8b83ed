/*
 * Forwards focus changes to stateUpdater, choosing which SettingsActivity cache button to pass
 * from buttonType.
 */
package app.ui

import android.view.View
import com.teltevo.player.SettingsActivity

class CacheButtonFocusListener(
    private val stateUpdater: ActivityCallback,
    private val activity: SettingsActivity,
    private val buttonType: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Type 0 selects the clear-current button; every other value selects the clear-all button.
        when (buttonType) {
            0 -> stateUpdater.invoke(activity.btnClearCurrentCache, hasFocus)
            else -> stateUpdater.invoke(activity.btnClearAllCache, hasFocus)
        }
    }
}
