package app.ui

import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the EPG data for a channel in the background through the activity's EPG manager. */
internal class EpgLoader2(
    private val activity: ChannelListActivity,
    private val channel: Channel,
    private val playlist: Playlist,
) {
    /**
     * Switches to the IO dispatcher so the calling thread isn't blocked while loadPrograms runs.
     */
    suspend fun load() = withContext(Dispatchers.IO) {
        activity.epgManager.loadPrograms(playlist, channel)
    }
}
