/*
 * Reports whether a playlist has series: a non-empty CacheManager.liveStreams entry means true,
 * otherwise seriesDao decides.
 */
package com.teltevo.player.db.repo

import app.CacheManager

internal suspend fun ChannelRepository.hasSeries(playlistId: String): Boolean {
    val cached = CacheManager.liveStreams[playlistId]
    if (!cached.isNullOrEmpty()) return true
    return seriesDao.hasAny(playlistId)
}
