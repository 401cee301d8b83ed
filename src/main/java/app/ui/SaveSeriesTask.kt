/*
 * Stores a playlist's series list through the channel repository under the playlist's id.
 */
package app.ui

import com.teltevo.player.db.repo.ChannelRepository

private suspend fun saveSeriesTask(
    playlistId: String,
    seriesList: List<XtreamSeries>,
    repository: ChannelRepository
) = repository.saveSeries(playlistId, seriesList)
