/*
 * Loads a playlist's movies from CacheManager.playlists when present, otherwise by converting
 * vodDao rows to XtreamVodItem.
 */
package com.teltevo.player.db.repo

import app.CacheManager
import app.ui.XtreamVodItem

internal suspend fun ChannelRepository.loadMovies(playlistId: String): List<XtreamVodItem> {
    CacheManager.playlists[playlistId]?.let { return it }
    val list = vodDao.getAll(playlistId).map { it.toXtreamVOD() }
    // Only non-empty lists are cached, so an empty playlist reaches vodDao on every call.
    if (list.isNotEmpty()) CacheManager.playlists[playlistId] = list
    return list
}
