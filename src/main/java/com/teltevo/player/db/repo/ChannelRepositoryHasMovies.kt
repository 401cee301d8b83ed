/*
 * Reports whether a playlist has movies: a non-empty CacheManager.playlists entry means true,
 * otherwise vodDao decides.
 */
package com.teltevo.player.db.repo

import app.CacheManager

internal suspend fun ChannelRepository.hasMovies(playlistId: String): Boolean {
    val cached = CacheManager.playlists[playlistId]
    if (!cached.isNullOrEmpty()) return true
    return vodDao.hasAny(playlistId)
}
