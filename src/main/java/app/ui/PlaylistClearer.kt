/*
 * Asks a new ChannelRepository to clear the given playlist by id and returns that call's result
 * unchanged.
 */
package app.ui

import com.teltevo.player.SettingsActivity
import com.teltevo.player.db.repo.ChannelRepository

suspend fun clearPlaylist(activity: SettingsActivity, playlist: Playlist): Any? {
    val cr = ChannelRepository(activity)
    val pl = playlist
    val playlistId = pl.id
    return cr.clearPlaylist(playlistId)
}
