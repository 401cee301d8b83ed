/*
 * Builds a playlist's category id-to-name map for one type, reading through CacheManager's
 * typed-map cache.
 */
package com.teltevo.player.db.repo

import app.CacheManager

internal suspend fun ChannelRepository.loadCategoryMap(
    playlistId: String,
    type: String
): Map<String, String> {
    // Any non-null cached map returns here, even an empty one.
    CacheManager.getTypedMap(playlistId, type)?.let { return it }
    val map = catDao.getMap(playlistId, type)
        .associate { it.categoryId to it.categoryName }
    CacheManager.putTypedMap(playlistId, type, map)
    return map
}
