/*
 * Runs a playlist import as one suspend sequence: it reports progress on the main thread,
 * downloads and parses the playlist within 90 seconds, and counts its live, VOD and series
 * entries. It stores the channels in the repository and as JSON, copies the counts and provider
 * metadata into the playlist, and saves it as the active playlist. It then pushes the playlist on
 * the IO dispatcher, and if the backend returns a different ID, it moves the stored channels and
 * the playlist entry under that ID.
 */
package app.ui

import android.util.Log
import com.teltevo.player.AddPlaylistActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class PlaylistImportJob(
    private val activity: AddPlaylistActivity,
    private val playlist: Playlist,
    private val title: String?,
    private val url: String,
) {
    /**
     * Each outcome ends in exactly one final step on the main thread: saved (empty list), import
     * complete, timeout, connection error or generic error.
     */
    suspend fun run() {

        try {
            withContext(Dispatchers.Main) {
                step<Unit>(FetchPlaylistCoroutine(activity, null))
            }

            // --- FETCH PLAYLIST CONTENT ---
            // Timeout 90 s
            val importResponse: M3uMeta = withTimeout(90_000L) {
                // If the download and parse together take longer than 90 s, withTimeout throws
                // TimeoutCancellationException, which is handled by the first catch below.
                ContentLoader2(url)()
            }
            val channels = importResponse.channels

            // An empty playlist finishes early: nothing is stored, the playlist's counts and
            // metadata are left as they were, and no backend push happens.
            if (channels.isEmpty()) {
                withContext(Dispatchers.Main) {
                    step<Unit>(PlaylistSavedCoroutine(activity, null))
                }
                return
            }

            // --- STATISTICS COUNTS ---
            val liveCount = channels.count { it.streamType == ChannelType.LIVE }
            val vodCount = channels.count { it.streamType == ChannelType.VOD }
            val seriesCount = channels.count { it.streamType == ChannelType.SERIES }

            // Runs to completion on the main thread before any channel is written, with the counts
            // computed above.
            withContext(Dispatchers.Main) {
                SavePlaylistCoroutine(activity, channels, liveCount, vodCount, seriesCount).run()
            }

            // --- SAVE CHANNELS ---
            val repository = ChannelRepository(activity)
            repository.saveAllFromM3U(playlist.id, channels)
            // Uložení kanálů do JSON (Gson)
            ChannelStorage.saveAllAsync(activity, playlist.id, channels)

            // --- UPDATE EXPIRY/USERNAME Z PROVIDER METADAT ---
            val acc = importResponse.expDate
            if (!acc.isNullOrBlank()) {
                playlist.expiryDate = acc
                // Provider credentials and limits are copied only when an expiry date came back; a
                // missing connection limit defaults to 1.
                playlist.maxConnections = importResponse.maxConnections ?: 1
                playlist.username = importResponse.username
                playlist.password = importResponse.password
            }
            playlist.channelCount = channels.size
            playlist.liveCount = liveCount
            playlist.moviesCount = vodCount
            playlist.seriesCount = seriesCount
            // The playlist is saved and marked active under its local ID first, so it exists even
            // if the push below returns nothing.
            activity.playlistManager.savePlaylist(playlist)
            activity.playlistManager.setActivePlaylist(playlist.id)

            // --- ZÍSKÁNÍ NOVÉHO ID PLAYLISTU ---
            val backendPlaylistId = withContext(Dispatchers.IO) {
                PlaylistPushJob(activity, playlist, title).run()
            }

            // --- STORE NEW ID ---
            if (!backendPlaylistId.isNullOrBlank() && backendPlaylistId != playlist.id) {
                val oldId = playlist.id
                // Přesun kanálů pod nové ID
                repository.renamePlaylistId(oldId, backendPlaylistId)
                // The old entry is removed while oldId is still known, before playlist.id is
                // overwritten.
                activity.playlistManager.removePlaylist(oldId)
                playlist.id = backendPlaylistId
                activity.playlistManager.savePlaylist(playlist)
                activity.playlistManager.setActivePlaylist(playlist.id)
                // Uložit kanály pod novým ID
                ChannelStorage.saveAllAsync(
                    activity,
                    backendPlaylistId,
                    channels
                )
                Log.d("AddPlaylist", "ID updated: $oldId → $backendPlaylistId")
            }

            // --- TASK COMPLETE ---
            withContext(Dispatchers.Main) {
                step<Unit>(ImportCompleteCoroutine(activity, liveCount, vodCount, seriesCount, playlist, null))
            }

        } catch (e: kotlinx.coroutines.TimeoutCancellationException) {
            withContext(Dispatchers.Main) {
                step<Unit>(AddPlaylistTimeoutTask(activity, null))
            }
        } catch (e: javax.net.ssl.SSLException) {
            withContext(Dispatchers.Main) {
                step<Unit>(AddPlaylistConnectionErrorTask(activity, null))
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                step<Unit>(AddPlaylistErrorTask(activity, e, null))
            }
        }
    }
}
