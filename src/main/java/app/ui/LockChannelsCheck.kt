package app.ui

import com.teltevo.player.MainActivity
import com.teltevo.player.ParentalPrefs

suspend fun LockChannelsCheck(activity: MainActivity) {
    // Asks for no parental unlock when the playlist check fails.
    if (!activity.checkPlaylistStatus()) return
    val parentalPrefs = ParentalPrefs(activity)
    parentalPrefs.requestUnlock("lock_channels", MainActivityAction(activity, 2))
}
