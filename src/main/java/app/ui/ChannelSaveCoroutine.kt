/*
 * Saves a fetched channel list for a playlist and shows its live channels, or else clears
 * categories and reloads lazily from a URL. ChannelSaveCoroutine wraps a fetch result as a suspend
 * block whose invoke forwards its fields to saveChannels.
 */
package app.ui

import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveChannels(
    replaceExisting: Boolean,
    channels: List<Channel>?,
    activity: ChannelListActivity,
    playlist: Playlist,
    playlistUrl: String
) {
    // Saving needs both a true flag and a non-null list; a true flag with a null list still takes
    // the reload branch.
    if (replaceExisting && channels != null) {
        activity.channelRepository.saveAllFromM3U(playlist.id, channels)
        val liveChannels = channels.filter { it.streamType == ChannelType.LIVE }
        ChannelListActivity.updateChannelList(activity, liveChannels)
    } else {
        activity.clearCategories()
        // Only the lazy reload is moved to the main dispatcher; the save branch runs on whatever
        // dispatcher the caller uses.
        withContext(Dispatchers.Main) { activity.loadChannelsLazy(playlistUrl) }
    }
}

/**
 * The M3U fetch result handed to [saveChannels] as a coroutine block (ActivityResultCallback
 * launches it); the message goes where saveChannels shows a failed load.
 */
class ChannelSaveCoroutine(
    private val ok: Boolean,
    private val channels: List<*>?,
    private val activity: ChannelListActivity,
    private val playlist: Playlist,
    private val message: String?,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The list is cast without a check, and the message, or an empty string when null, is passed
     * as the playlistUrl argument.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
        saveChannels(ok, channels as List<Channel>?, activity, playlist, message ?: "")
}
