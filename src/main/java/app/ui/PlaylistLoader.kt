package app.ui

import com.teltevo.player.PlaylistManagerActivity

// Loads the playlists from the activity's playlist manager
class PlaylistLoader(private val activity: PlaylistManagerActivity) {
    /**
     * Suspends until the manager answers; failures propagate to the caller uncaught.
     */
    suspend fun run(): List<Playlist> = activity.playlistManager.playlists()
}
