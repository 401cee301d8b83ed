/*
 * Passes the given playlist's id to the activity's playlist manager so it refreshes that playlist.
 */
package app.ui

import com.teltevo.player.PlaylistManagerActivity

class PlaylistRefresher(
    private val activity: PlaylistManagerActivity,
    private val playlist: Playlist
) {
    fun run() {
        val manager = activity.playlistManager
        manager.refresh(playlist.id)
    }
}
