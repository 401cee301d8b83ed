/*
 * Passes the channel results to the repository, which saves them under the playlist's id.
 */
package app.ui

import com.teltevo.player.db.repo.ChannelRepository

internal suspend fun m3uSaveTask(repo: ChannelRepository, playlist: Playlist, m3uResults: List<Channel>) =
    repo.saveAllFromM3U(playlist.id, m3uResults)
