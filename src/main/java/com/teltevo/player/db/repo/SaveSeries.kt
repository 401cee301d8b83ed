/*
 * Replaces a playlist's series rows, taking the list before the playlist id. The delete and the
 * raw insert share one Room transaction. It then rewrites the series category index and meta and
 * stores the list in PlaylistCache.liveStreams.
 */
package com.teltevo.player.db.repo

import android.util.Log
import androidx.room.withTransaction
import app.ui.PlaylistCache
import app.ui.XtreamSeries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ChannelRepository.saveSeries(series: List<XtreamSeries>, playlistId: String): Int = withContext(Dispatchers.IO) {
    val entities = series.map { it.toEntity(playlistId, gson) }
    db.withTransaction {
        seriesDao.deletePlaylist(playlistId)
        rawInsertSeries(entities)
    }
    saveCategoryIndex(playlistId, "series", series.map { it.categoryId })
    saveMeta(playlistId, "series", series.size)
    PlaylistCache.liveStreams[playlistId] = series
    Log.d(TAG, "saveSeries ${series.size}")
}
