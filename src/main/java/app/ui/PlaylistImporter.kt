/*
 * Imports a playlist in the background and reports the outcome on the main thread. It fetches the
 * channels, saves them to two stores, then writes per-type counts and any expiry date back onto
 * the playlist. Every outcome, whether success, empty, timeout, SSL failure or other error, ends
 * in one main-thread handler.
 */
package app.ui

import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.db.repo.ChannelRepository
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class PlaylistImporter(
    private val requestId: Int,
    private val playlist: Playlist,
    private val channelStore: ChannelStore,
    private val activity: PlaylistManagerActivity,
) {
    suspend fun run() {
        try {
            // If the fetch runs past 90 seconds it throws TimeoutCancellationException, which is
            // handled by the first catch below.
            val result = withTimeout(90_000L) { PlaylistFetchBlock(playlist) }
            val channels = result.channels
            // An empty fetch stops here, before anything is saved or the playlist's counts are
            // overwritten.
            if (channels.isEmpty()) {
                withContext(Dispatchers.Main) { EmptyPlaylistHandler(activity) }
                return
            }
            ChannelRepository(activity).saveAllFromM3U(playlist.id, channels)
            ChannelStorage.saveAllAsync(activity, playlist.id, channels)

            playlist.channelCount = channels.size
            playlist.liveCount = channels.count { it.streamType == ChannelType.LIVE }
            playlist.moviesCount = channels.count { it.streamType == ChannelType.VOD }
            playlist.seriesCount = channels.count { it.streamType == ChannelType.SERIES }
            // A null or blank expiry date from the fetch leaves the stored one unchanged.
            if (!result.expDate.isNullOrBlank()) {
                playlist.expiryDate = result.expDate
            }

            activity.playlistManager.updatePlaylist(playlist)
            withContext(Dispatchers.Main) { PlaylistSaveBlock(channelStore, requestId, activity) }
            return
        } catch (e: TimeoutCancellationException) {
            withContext(Dispatchers.Main) { ImportFinalizer(activity) }
        } catch (e: SSLException) {
            withContext(Dispatchers.Main) { ImportFailureHandler(activity) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { ImportErrorHandler(activity, e) }
        }
    }
}
