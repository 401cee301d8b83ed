/*
 * After three seconds, hides the top bar only when both the channels panel and the options panel
 * are gone.
 */
package app.ui

import android.view.View
import com.teltevo.player.MultiScreenActivity
import kotlinx.coroutines.delay

private suspend fun panelCheckTask(activity: MultiScreenActivity) {
    delay(3000)
    if (activity.panelChannels.visibility == View.GONE &&
        activity.panelOptions.visibility  == View.GONE) {
        activity.hideTopBar()
    }
}
