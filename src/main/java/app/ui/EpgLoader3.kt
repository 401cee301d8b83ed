/*
 * Reads the activity's EPG manager on the calling thread, then asks it on the IO dispatcher for
 * the programs of one channel in one playlist.
 */
package app.ui

import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EpgLoader3(
    private val activity: ChannelListActivity,
    private val channel: Channel,
    private val playlist: Playlist
) {
    suspend fun load(): Any? {
        val epgManager = activity.epgManager
        return withContext(Dispatchers.IO) {
            epgManager.getPrograms(playlist, channel)
        }
    }
}
