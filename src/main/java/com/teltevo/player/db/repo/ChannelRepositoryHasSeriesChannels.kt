/*
 * Reports whether a playlist has SERIES-type channels: a non-empty CacheManager.seasons entry
 * answers true before channelDao is asked.
 */
package com.teltevo.player.db.repo

import app.CacheManager
import app.ChannelType

internal suspend fun ChannelRepository.hasSeriesChannels(playlistId: String): Boolean {
    val cached = CacheManager.seasons[playlistId]
    if (!cached.isNullOrEmpty()) return true
    return channelDao.hasType(playlistId, ChannelType.SERIES)
}
