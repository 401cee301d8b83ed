package com.teltevo.player.db.repo

import app.ui.Channel
import app.ui.ChannelType
import app.ui.PlaylistCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Load VOD channels for one playlist, served from the cache when present. */
internal suspend fun ChannelRepository.loadVodChannels(playlistId: String): List<Channel> = withContext(Dispatchers.IO) {
    (PlaylistCache.categories.get(playlistId) as List<Channel>?).let {
        // A cache hit returns the stored list directly and the DAO is not queried.
        if (it != null) {
            return@withContext it
        }
    }
    // Only VOD-type rows of this playlist are read; an empty result is not cached, so a later
    // import is picked up.
    val channels = channelDao.getByType(playlistId, ChannelType.VOD).map { it.toChannel() }
    // Only non-empty results are cached.
    if (channels.isNotEmpty()) {
        PlaylistCache.putVodChannels(playlistId, channels)
    }
    channels
}
