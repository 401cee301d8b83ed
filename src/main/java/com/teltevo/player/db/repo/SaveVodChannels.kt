/*
 * Replaces a playlist's VOD channel rows, with the delete and the insert in one transaction so
 * that a failure rolls back both. It then rebuilds the movies index and meta from group titles and
 * calls PlaylistCache.putCategories.
 */
package com.teltevo.player.db.repo

import app.ui.Channel
import app.ui.ChannelType
import app.ui.PlaylistCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ChannelRepository.saveVodChannels(channels: List<Channel>, playlistId: String) = withContext(Dispatchers.IO) {
    val entities = channels.map { it.toEntity(playlistId) }
    db.runInTransaction {
        channelDao.deleteByTypeSync(playlistId, ChannelType.VOD)
        rawInsertChannels(entities)
    }
    saveCategoryIndex(playlistId, "movies", channels.map { it.groupTitle })
    saveMeta(playlistId, "movies", channels.size)
    PlaylistCache.putCategories(playlistId, channels)
}
