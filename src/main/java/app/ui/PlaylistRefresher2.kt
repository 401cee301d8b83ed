/*
 * Asks the activity's playlist manager to refresh the given playlist by its id.
 */
package app.ui

import com.teltevo.player.PlaylistManagerActivity

internal class PlaylistRefresher2(
    private val activity: PlaylistManagerActivity,
    private val item: Playlist,
) {
    fun run() {
        activity.playlistManager.refreshPlaylist(item.id)
    }
}
