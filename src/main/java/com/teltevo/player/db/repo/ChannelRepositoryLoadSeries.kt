package com.teltevo.player.db.repo

import app.ui.PlaylistCache
import app.ui.XtreamSeries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Load all XtreamSeries by playlist, served from the cache when present. */
internal suspend fun ChannelRepository.loadSeries(playlistId: String): List<XtreamSeries> = withContext(Dispatchers.IO) {
    (PlaylistCache.liveStreams.get(playlistId) as List<XtreamSeries>?).let {
        // A cache hit returns early without reading the database, so rows changed later stay
        // unseen until this entry is cleared.
        if (it != null) {
            return@withContext it
        }
    }
    // An empty result is returned but not cached, so the next call queries again.
    val series = seriesDao.getAll(playlistId).map { it.toXtreamSeries(gson) }
    // Only non-empty results are cached.
    if (series.isNotEmpty()) {
        PlaylistCache.liveStreams.put(playlistId, series)
    }
    series
}
