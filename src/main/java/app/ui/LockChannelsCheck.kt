/*
 * Stops when checkPlaylistStatus returns false; otherwise asks ParentalPrefs to unlock
 * "lock_channels", passing a MainMenuAction built with code 2.
 */
package app.ui

import com.teltevo.player.MainActivity
import app.prefs.ParentalPrefs
import app.ui.MainMenuAction as MainActivityAction

suspend fun LockChannelsCheck(activity: MainActivity) {
    if (!activity.checkPlaylistStatus()) return
    val parentalPrefs = ParentalPrefs(activity)
    parentalPrefs.requestUnlock("lock_channels", MainActivityAction(activity, 2))
}
