/*
 * Moves one playlist's rows to a new playlist id in six tables within one database transaction,
 * then drops cached data for both ids.
 */
package com.teltevo.player.db.repo

import android.util.Log
import app.ui.PlaylistCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private fun renameInTransaction(repository: ChannelRepository, newId: String, oldId: String) {
    val database = repository.db.openHelper.writableDatabase
    for (table in listOf("channels", "xtream_vod", "xtream_series", "category_index", "category_map", "cache_meta")) {
        // Arguments bind in order: newId fills SET, oldId fills WHERE.
        database.execSQL("UPDATE $table SET playlistId=? WHERE playlistId=?", arrayOf(newId, oldId))
    }
}

/**
 * تغيير playlistId لكل بيانات M3U بالجهاز
 */
internal suspend fun ChannelRepository.renamePlaylistId(oldId: String, newId: String) = withContext(Dispatchers.IO) {
    db.runInTransaction { renameInTransaction(this@renamePlaylistId, newId, oldId) }
    // Both ids are cleared so later loads reread the database.
    PlaylistCache.clearPlaylist(oldId)
    PlaylistCache.clearPlaylist(newId)
    Log.d(TAG, "renamePlaylistId: $oldId → $newId")
}
