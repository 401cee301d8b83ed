/*
 * Syncs EPG data for one playlist on the IO dispatcher and swallows any exception, so callers
 * always continue.
 */
package app.ui

import com.teltevo.player.ReplayActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ReplayActivity.ReplayEpgLoader2(channel: Playlist) {
    try {
        val mgr = epgManager
        withContext(Dispatchers.IO) { mgr.syncItem(channel) }
    } catch (_: Exception) {
    }
}
