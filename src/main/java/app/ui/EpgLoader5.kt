/*
 * Fetches EPG programs for one playlist and channel on the IO dispatcher through the activity's
 * epgManager; load throws if either constructor value is null.
 */
package app.ui

import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EpgLoader5(
    private val activity: ChannelListActivity,
    private val channelFilter: Channel?,
    private val playlist: Playlist?
) {
    suspend fun load() = activity.epgManager.let { epgManager ->
        withContext(Dispatchers.IO) {
            epgManager.getPrograms(playlist!!, channelFilter!!)
        }
    }
}
