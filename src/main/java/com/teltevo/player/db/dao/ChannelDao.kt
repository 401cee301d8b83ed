/*
 * Reads and writes cached channel rows through Room-generated SQL, one playlist at a time. Bulk
 * inserts fill the table. Reads return one stream type, whole or with LIMIT/OFFSET paging and
 * optionally narrowed to a groupTitle. Search and favorite queries cover lookups, and deletes
 * clear one type or the whole playlist. Most methods suspend; insertAll, deleteByType and
 * deletePlaylist also have blocking Sync forms for callers outside a coroutine.
 */
package com.teltevo.player.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.ui.ChannelType
import com.teltevo.player.db.entity.ChannelEntity

/**
 * Every query filters by playlistId; the channels primary key is (playlistId, id). REPLACE resets
 * isFavorite to the value in the new entity.
 */
@Dao
interface ChannelDao {

    // ── Insert ────────────────────────────────────────────────
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(channels: List<ChannelEntity>)

    /**
     * Blocking form of insertAll with the same REPLACE rule; Room rejects it on the main thread
     * unless the database allows main-thread queries.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllSync(channels: List<ChannelEntity>)

    // ── Full category (كل العناصر) ────────────────────────────
    @Query("SELECT * FROM channels WHERE playlistId=:pid AND streamType=:type ORDER BY id")
    suspend fun getByType(pid: String, type: ChannelType): List<ChannelEntity>

    /**
     * Rows whose groupTitle is null never match, because SQL equality with NULL is never true.
     */
    @Query("SELECT * FROM channels WHERE playlistId=:pid AND streamType=:type AND groupTitle=:cat ORDER BY id")
    suspend fun getByTypeAndCategory(pid: String, type: ChannelType, cat: String): List<ChannelEntity>

    // ── Paged (LIMIT/OFFSET) ──────────────────────────────────
    @Query("SELECT * FROM channels WHERE playlistId=:pid AND streamType=:type ORDER BY id LIMIT :limit OFFSET :offset")
    suspend fun getByTypePaged(pid: String, type: ChannelType, limit: Int, offset: Int): List<ChannelEntity>

    /**
     * Pages follow ORDER BY id, a text column, so ids sort as strings ("10" before "9"). With
     * limit 50 and offset 100 it returns rows 101 to 150 of that order.
     */
    @Query("SELECT * FROM channels WHERE playlistId=:pid AND streamType=:type AND groupTitle=:cat ORDER BY id LIMIT :limit OFFSET :offset")
    suspend fun getByTypeAndCategoryPaged(
        pid: String, type: ChannelType, cat: String, limit: Int, offset: Int
    ): List<ChannelEntity>

    // ── Search داخل الكاش ─────────────────────────────────────
    @Query("""
        SELECT * FROM channels
        WHERE playlistId=:pid AND streamType=:type
          AND (name LIKE '%'||:query||'%' OR groupTitle LIKE '%'||:query||'%')
        ORDER BY isFavorite DESC, name
        LIMIT :limit
    """)
    /**
     * The query is wrapped in % on both sides, so any % or _ it contains also acts as a wildcard.
     * Favorites come first because isFavorite DESC puts 1 before 0, then rows sort by name.
     */
    suspend fun search(pid: String, type: ChannelType, query: String, limit: Int = 300): List<ChannelEntity>

    // ── Favorites ─────────────────────────────────────────────
    @Query("SELECT * FROM channels WHERE playlistId=:pid AND streamType=:type AND isFavorite=1 ORDER BY name")
    suspend fun getFavorites(pid: String, type: ChannelType): List<ChannelEntity>

    /**
     * Has no streamType filter, so ids from every type in the playlist come back together.
     */
    @Query("SELECT id FROM channels WHERE playlistId=:pid AND isFavorite=1")
    suspend fun getFavoriteIds(pid: String): List<String>

    /**
     * Touches at most the one keyed row and silently does nothing if that id is absent.
     */
    @Query("UPDATE channels SET isFavorite=:value WHERE playlistId=:pid AND id=:id")
    suspend fun setFavorite(pid: String, id: String, value: Boolean)

    // ── Utility ───────────────────────────────────────────────
    @Query("SELECT * FROM channels WHERE playlistId=:pid AND id=:id")
    suspend fun getById(pid: String, id: String): ChannelEntity?

    @Query("SELECT COUNT(*) FROM channels WHERE playlistId=:pid AND streamType=:type")
    suspend fun countByType(pid: String, type: ChannelType): Int

    /**
     * EXISTS stops at the first matching row, so this costs less than testing countByType for a
     * value above zero.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM channels WHERE playlistId=:pid AND streamType=:type LIMIT 1)")
    suspend fun hasType(pid: String, type: ChannelType): Boolean

    /**
     * Deleted rows take their isFavorite flags with them, so favorites of this type are gone
     * unless set again after reinsertion.
     */
    @Query("DELETE FROM channels WHERE playlistId=:pid AND streamType=:type")
    suspend fun deleteByType(pid: String, type: ChannelType)

    /**
     * Blocking form of deleteByType for non-coroutine callers.
     */
    @Query("DELETE FROM channels WHERE playlistId=:pid AND streamType=:type")
    fun deleteByTypeSync(pid: String, type: ChannelType)

    /**
     * Covers every stream type of the playlist, not just one.
     */
    @Query("DELETE FROM channels WHERE playlistId=:pid")
    suspend fun deletePlaylist(pid: String)

    /**
     * Blocking form of deletePlaylist.
     */
    @Query("DELETE FROM channels WHERE playlistId=:pid")
    fun deletePlaylistSync(pid: String)
}
