package com.teltevo.player.db.repo

import app.ui.Channel
import app.ui.ChannelType
import app.ui.PlaylistCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Load series channels for one playlist, served from the cache when present. */
internal suspend fun ChannelRepository.loadSeriesChannels(playlistId: String): List<Channel> = withContext(Dispatchers.IO) {
    (PlaylistCache.seasons.get(playlistId) as List<Channel>?).let {
        // A cache hit returns the stored list directly and the DAO is not queried.
        if (it != null) {
            return@withContext it
        }
    }
    // Only SERIES-type rows of this playlist are read; an empty list leaves the cache unset, so
    // each call retries the database.
    val channels = channelDao.getByType(playlistId, ChannelType.SERIES).map { it.toChannel() }
    // Only non-empty results are cached.
    if (channels.isNotEmpty()) {
        PlaylistCache.putSeriesChannels(playlistId, channels)
    }
    channels
}
