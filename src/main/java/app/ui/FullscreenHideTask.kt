/*
 * Waits three seconds, then hides the fullscreen top bar, bottom bar and seek row, and closes the
 * programs popup if it is open, clearing its flag.
 */
package app.ui

import android.view.View
import com.teltevo.player.ReplayActivity
import kotlinx.coroutines.delay

internal suspend fun fsHideTask(activity: ReplayActivity) {
    delay(3000)
    activity.fsTopBar.visibility      = View.GONE
    activity.fsBottomBar.visibility   = View.GONE
    activity.fsSeekBarRow.visibility  = View.GONE
    if (activity.programsPopupOpen) {
        activity.programsPopupOpen        = false
        activity.fsProgramsPopup.visibility = View.GONE
    }
}
