/*
 * Replaces a playlist's VOD movies: the delete and insert share one suspending Room transaction,
 * then the category index, movie count and cached list are updated.
 */
package com.teltevo.player.db.repo

import app.ui.PlaylistCache
import app.ui.XtreamVodItem
import android.util.Log
import androidx.room.withTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Replaces the playlist's VOD movies in the database. */
internal suspend fun ChannelRepository.saveMovies(movies: List<XtreamVodItem>, playlistId: String) = withContext(Dispatchers.IO) {
    val entities = movies.map { it.toEntity(playlistId) }
    db.withTransaction {
        // Clearing the playlist first makes a resave replace its movies rather than add
        // duplicates.
        vodDao.deletePlaylist(playlistId)
        rawInsertVod(entities)
    }
    saveCategoryIndex(playlistId, "movies", movies.map { it.categoryId })
    saveMeta(playlistId, "movies", movies.size)
    PlaylistCache.playlists.put(playlistId, movies)
    Log.d(TAG, "saveMovies ${movies.size}")
}
