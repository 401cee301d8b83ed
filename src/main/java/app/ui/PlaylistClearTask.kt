/*
 * Clears the given playlist's data through a ChannelRepository built on the activity.
 */
package app.ui

import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.db.repo.ChannelRepository

class PlaylistClearTask(
    private val activity: PlaylistManagerActivity,
    private val playlist: Playlist
) {
    suspend fun run() {
        // Any Exception is caught and dropped, so run returns normally and gives no sign of
        // failure.
        try {
            val repository = ChannelRepository(activity)
            repository.clearPlaylist(playlist.id)
        } catch (e: Exception) {
        }
    }
}
