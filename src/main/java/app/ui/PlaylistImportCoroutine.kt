/*
 * Runs one import for the given playlist: it loads the playlist under a 90-second timeout, stores
 * the channels, recounts the entry's totals and saves the entry through the activity's playlist
 * manager. Any exception during that work marks the run as failed, and the matching refresh
 * handler is then called on the main dispatcher.
 */
package app.ui

import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Loads a playlist's channels, stores them and updates the playlist's counters,
 * then reports success or failure on the main thread.
 */
class PlaylistImportCoroutine(
    activity: PlaylistManagerActivity,
    playlistEntry: Playlist,
) {
    private val activity: PlaylistManagerActivity = activity

    private val playlistEntry: Playlist = playlistEntry

    suspend fun run() {
        var loaded = try {
            // A timeout yields null, and casting null to M3uMeta throws, so a timeout ends in the
            // catch as a failure.
            val meta = withTimeoutOrNull(90000L) {
                loadPlaylistJob(playlistEntry)
            } as M3uMeta

            val channels = meta.channels

            // An empty list still counts as success, but nothing is saved and the stored counts
            // stay as they were.
            if (channels.isNotEmpty()) {
                val repo = ChannelRepository(activity)
                val playlistId = playlistEntry.id
                repo.saveAllFromM3U(playlistId, channels)

                // With 6 LIVE, 3 VOD and 1 SERIES channels, the entry gets counts of 6, 3 and 1
                // and a channelCount of 10.
                playlistEntry.liveCount = channels.count { it.streamType == ChannelType.LIVE }
                playlistEntry.moviesCount = channels.count { it.streamType == ChannelType.VOD }
                playlistEntry.seriesCount = channels.count { it.streamType == ChannelType.SERIES }
                playlistEntry.channelCount = channels.size

                if (!meta.expDate.isNullOrBlank()) {
                    playlistEntry.expiryDate = meta.expDate
                }

                val manager = activity.playlistManager
                manager.updatePlaylist(playlistEntry)
            }

            true
        } catch (e: Exception) {
            false
        }

        // A failure in the success handler falls through to the failure handler.
        if (loaded) {
            try {
                withContext(Dispatchers.Main) {
                    playlistRefreshJob(activity)
                }
            } catch (e: Exception) {
                loaded = false
            }
        }
        if (!loaded) {
            withContext(Dispatchers.Main) {
                playlistRefreshCoroutine(activity)
            }
        }
    }
}
