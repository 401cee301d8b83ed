/*
 * Caches Xtream series rows per playlist and reads them back sorted by name: the whole list, one
 * categoryId, LIMIT/OFFSET pages, a name pattern, or favorites only. Favorite flags and TMDB
 * poster and rating are changed in place by seriesId. insertAll instead replaces the whole stored
 * row whenever an insert conflicts with it. A reinsert therefore keeps only the isFavorite and
 * TMDB values carried by the new entities.
 */
package com.teltevo.player.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.teltevo.player.db.entity.XtreamSeriesEntity

@Dao
interface XtreamSeriesDao {
    /**
     * Under REPLACE, SQLite deletes the conflicting row and inserts the new one, so no column of
     * the old row survives.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(series: List<XtreamSeriesEntity>)

    @Query("SELECT * FROM xtream_series WHERE playlistId=:pid ORDER BY name")
    suspend fun getAll(pid: String): List<XtreamSeriesEntity>

    @Query("SELECT * FROM xtream_series WHERE playlistId=:pid AND categoryId=:cat ORDER BY name")
    suspend fun getByCategory(pid: String, cat: String): List<XtreamSeriesEntity>

    /**
     * With limit 40 and offset 80 it returns the 81st to 120th series in name order.
     */
    @Query("SELECT * FROM xtream_series WHERE playlistId=:pid ORDER BY name LIMIT :limit OFFSET :offset")
    suspend fun getAllPaged(pid: String, limit: Int, offset: Int): List<XtreamSeriesEntity>

    @Query("SELECT * FROM xtream_series WHERE playlistId=:pid AND categoryId=:cat ORDER BY name LIMIT :limit OFFSET :offset")
    suspend fun getByCategoryPaged(pid: String, cat: String, limit: Int, offset: Int): List<XtreamSeriesEntity>

    /**
     * Unlike the channel search, no wildcards are added here. The caller passes "%war%" to match
     * names containing war, while "war" alone matches only that exact name, ignoring ASCII case.
     */
    @Query("""
        SELECT * FROM xtream_series
        WHERE playlistId=:pid AND name LIKE :query
        ORDER BY name
        LIMIT :limit
    """)
    /**
     * Only name is searched (query is a LIKE pattern), not the category; at most limit rows.
     */
    suspend fun search(pid: String, query: String, limit: Int = 300): List<XtreamSeriesEntity>

    /**
     * Ordered by name.
     */
    @Query("SELECT * FROM xtream_series WHERE playlistId=:pid AND isFavorite=1 ORDER BY name")
    suspend fun getFavorites(pid: String): List<XtreamSeriesEntity>

    /**
     * The numeric seriesId is cast to text, so id 1234 comes back as "1234", the same List<String>
     * shape the channel DAO returns.
     */
    @Query("SELECT CAST(seriesId AS TEXT) FROM xtream_series WHERE playlistId=:pid AND isFavorite=1")
    suspend fun getFavoriteIds(pid: String): List<String>

    /**
     * Matches by the integer seriesId and does nothing when no row has it.
     */
    @Query("UPDATE xtream_series SET isFavorite=:fav WHERE playlistId=:pid AND seriesId=:id")
    suspend fun setFavorite(pid: String, id: Int, fav: Boolean)

    /**
     * Writes the TMDB poster and rating together and does nothing when no row matches.
     */
    @Query("UPDATE xtream_series SET tmdbPoster=:poster, tmdbRating=:rating WHERE playlistId=:pid AND seriesId=:id")
    suspend fun updateTmdb(pid: String, id: Int, poster: String, rating: Double)

    @Query("SELECT COUNT(*) FROM xtream_series WHERE playlistId=:pid")
    suspend fun count(pid: String): Int

    /**
     * COUNT(*)>0 counts every row of the playlist before comparing.
     */
    @Query("SELECT COUNT(*)>0 FROM xtream_series WHERE playlistId=:pid")
    suspend fun hasAny(pid: String): Boolean

    /**
     * Also removes stored favorite flags and TMDB poster and rating along with the rows.
     */
    @Query("DELETE FROM xtream_series WHERE playlistId=:pid")
    suspend fun deletePlaylist(pid: String)
}
