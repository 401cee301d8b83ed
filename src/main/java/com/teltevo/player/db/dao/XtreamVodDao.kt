/*
 * Caches Xtream movie rows per playlist and reads them back sorted by name: the whole list, one
 * categoryId, LIMIT/OFFSET pages, a name pattern, or favorites only. Favorite flag and cached
 * rating are updated in place by streamId. A conflicting insertAll replaces the whole row, so
 * those values come from the new entity.
 */
package com.teltevo.player.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.teltevo.player.db.entity.XtreamVodEntity

@Dao
interface XtreamVodDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(vods: List<XtreamVodEntity>)

    @Query("SELECT * FROM xtream_vod WHERE playlistId=:pid ORDER BY name")
    suspend fun getAll(pid: String): List<XtreamVodEntity>

    @Query("SELECT * FROM xtream_vod WHERE playlistId=:pid AND categoryId=:cat ORDER BY name")
    suspend fun getByCategory(pid: String, cat: String): List<XtreamVodEntity>

    @Query("SELECT * FROM xtream_vod WHERE playlistId=:pid ORDER BY name LIMIT :limit OFFSET :offset")
    suspend fun getAllPaged(pid: String, limit: Int, offset: Int): List<XtreamVodEntity>

    @Query("SELECT * FROM xtream_vod WHERE playlistId=:pid AND categoryId=:cat ORDER BY name LIMIT :limit OFFSET :offset")
    suspend fun getByCategoryPaged(pid: String, cat: String, limit: Int, offset: Int): List<XtreamVodEntity>

    /**
     * No % is added around query; the caller must supply the wildcards, e.g. "%night%".
     */
    @Query("""
        SELECT * FROM xtream_vod
        WHERE playlistId=:pid AND name LIKE :query
        ORDER BY name
        LIMIT :limit
    """)
    /**
     * Only name is searched, with query as a LIKE pattern; at most limit rows, by name.
     */
    suspend fun search(pid: String, query: String, limit: Int = 300): List<XtreamVodEntity>

    /**
     * Ordered by name.
     */
    @Query("SELECT * FROM xtream_vod WHERE playlistId=:pid AND isFavorite=1 ORDER BY name")
    suspend fun getFavorites(pid: String): List<XtreamVodEntity>

    /**
     * The numeric streamId is cast to text, so 987 becomes "987".
     */
    @Query("SELECT CAST(streamId AS TEXT) FROM xtream_vod WHERE playlistId=:pid AND isFavorite=1")
    suspend fun getFavoriteIds(pid: String): List<String>

    @Query("UPDATE xtream_vod SET isFavorite=:fav WHERE playlistId=:pid AND streamId=:id")
    suspend fun setFavorite(pid: String, id: Int, fav: Boolean)

    /**
     * Writes only cachedRating for the matching streamId and is a no-op when the row is absent.
     */
    @Query("UPDATE xtream_vod SET cachedRating=:r WHERE playlistId=:pid AND streamId=:id")
    suspend fun updateRating(pid: String, id: Int, r: Float)

    @Query("SELECT COUNT(*) FROM xtream_vod WHERE playlistId=:pid")
    suspend fun count(pid: String): Int

    /**
     * Counts all of the playlist's rows before comparing with zero.
     */
    @Query("SELECT COUNT(*)>0 FROM xtream_vod WHERE playlistId=:pid")
    suspend fun hasAny(pid: String): Boolean

    /**
     * Favorite flags and cached ratings are deleted with the rows.
     */
    @Query("DELETE FROM xtream_vod WHERE playlistId=:pid")
    suspend fun deletePlaylist(pid: String)
}
