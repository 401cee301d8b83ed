/*
 * Returns the repository's series count for the given playlist's id.
 */
package app.ui

import com.teltevo.player.db.repo.ChannelRepository

internal suspend fun seriesCountLoader(repository: ChannelRepository, playlistId: Playlist): Int {
    return repository.getSeriesCount(playlistId.id)
}
