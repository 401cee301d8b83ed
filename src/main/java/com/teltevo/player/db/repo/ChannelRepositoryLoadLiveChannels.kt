/*
 * Loads a playlist's live channels from CacheManager.episodes when an entry exists, otherwise by
 * converting channelDao LIVE rows to Channel.
 */
package com.teltevo.player.db.repo

import app.CacheManager
import app.ui.Channel
import app.ChannelType

internal suspend fun ChannelRepository.loadLiveChannels(playlistId: String): List<Channel> {
    val cached = CacheManager.episodes[playlistId]
    // A cached empty list is still returned as is.
    if (cached != null) return cached
    val list = channelDao.getByType(playlistId, ChannelType.LIVE).map { it.toChannel() }
    // Empty results stay uncached, so the next call queries channelDao again.
    if (list.isNotEmpty()) CacheManager.putEpisodes(playlistId, list)
    return list
}
