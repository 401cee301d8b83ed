/*
 * Fetches the playlist's archive EPG data by running TvArchiveFetch with the activity's EPG
 * manager on the IO dispatcher.
 */
package app.ui

import com.teltevo.player.ReplayActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReplayEpgLoader(
    private val activity: ReplayActivity,
    private val playlist: Playlist
) {
    suspend fun run(): Any? {
        // epgManager is read on the caller's thread before the switch to IO.
        val epgManager = activity.epgManager
        return withContext(Dispatchers.IO) {
            TvArchiveFetch(epgManager, playlist).run()
        }
    }
}
