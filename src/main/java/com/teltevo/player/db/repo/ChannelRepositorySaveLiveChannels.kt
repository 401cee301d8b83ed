/*
 * Replaces a playlist's live channels: the delete and insert run in one transaction, then the
 * category index, channel count metadata and cache are refreshed outside it.
 */
package com.teltevo.player.db.repo

import app.ui.Channel
import app.ui.ChannelType
import app.ui.PlaylistCache
import android.util.Log
import com.teltevo.player.db.entity.ChannelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Replaces the playlist's live channels; runs inside a transaction. */
private fun saveLiveChannelsInTransaction(repository: ChannelRepository, playlistId: String, list: List<ChannelEntity>) {
    // Deleting before inserting inside one transaction makes a resave replace the old live rows
    // instead of adding to them.
    repository.channelDao.deleteByTypeSync(playlistId, ChannelType.LIVE)
    repository.rawInsertChannels(list)
}

internal suspend fun ChannelRepository.saveLiveChannels(
        channels: List<Channel>,
        playlistId: String
    ): Int = withContext(Dispatchers.IO) {
    val entities = channels.map { it.toEntity(playlistId) }
    db.runInTransaction { saveLiveChannelsInTransaction(this@saveLiveChannels, playlistId, entities) }

    saveCategoryIndex(playlistId, "channels", channels.map { it.groupTitle })
    // Stores the saved count, so 250 channels records 250.
    saveMeta(playlistId, "channels", channels.size)
    // Refresh cache entry.
    PlaylistCache.putEpisodes(playlistId, channels)
    Log.d(TAG, "saveLiveChannels ${channels.size}")
}
