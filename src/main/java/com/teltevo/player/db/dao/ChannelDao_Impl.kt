/*
 * Maps ChannelEntity rows of the channels table to and from SQLite through Room, with every query
 * scoped by playlistId. Writes go through the insertion adapter or one of three reusable shared
 * statements, each run in its own transaction, and every suspend write hands the matching
 * synchronous work to CoroutinesRoom.execute. Reads all pass through the generic query helper,
 * which binds arguments, runs the cursor on Room's executor and frees resources afterwards, while
 * queryEntities turns each row into a ChannelEntity. The enum and boolean fields are encoded by
 * hand, as the constant's name and as 1 or 0.
 */
package com.teltevo.player.db.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.ui.ChannelType
import com.teltevo.player.db.entity.ChannelEntity
import java.util.concurrent.Callable

/**
 * The Room implementation of ChannelDao, in the shape of the other DAO implementations (no
 * annotation processor runs in this build). streamType is stored by enum name.
 */
public class ChannelDao_Impl(private val __db: RoomDatabase) : ChannelDao {

  /**
   * A row that conflicts with a stored one on a primary or unique key replaces it instead of
   * failing, so saving a channel again also overwrites its isFavorite with whatever the entity
   * holds.
   */
  private val __insertionAdapterOfChannelEntity = object : EntityInsertionAdapter<ChannelEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `channels` (`playlistId`,`id`,`name`,`streamUrl`,`cover`,`groupTitle`,`tvgId`,`epgUrl`,`streamType`,`isFavorite`,`savedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

    // Placeholders are 1-based and follow the column order of the INSERT text, so adding a column
    // means changing both the list and these indexes.
    override fun bind(statement: SupportSQLiteStatement, entity: ChannelEntity) {
      statement.bindString(1, entity.playlistId)
      statement.bindString(2, entity.id)
      statement.bindString(3, entity.name)
      statement.bindString(4, entity.streamUrl)
      // The four nullable text fields go through bindNullable so a null becomes SQL NULL rather
      // than a string.
      bindNullable(statement, 5, entity.cover)
      bindNullable(statement, 6, entity.groupTitle)
      bindNullable(statement, 7, entity.tvgId)
      bindNullable(statement, 8, entity.epgUrl)
      // queryEntities reads this back with ChannelType.valueOf, so renaming a constant makes
      // existing rows with the old name fail to load.
      statement.bindString(9, entity.streamType.name)
      statement.bindLong(10, if (entity.isFavorite) 1L else 0L)
      statement.bindLong(11, entity.savedAt)
    }
  }

  /**
   * Wraps one SQL text in a SharedSQLiteStatement so Room can reuse the compiled statement across
   * calls instead of preparing it each time.
   */
  private fun statement(sql: String) = object : SharedSQLiteStatement(__db) {
    override fun createQuery(): String = sql
  }

  private val __preparedStmtOfSetFavorite = statement("UPDATE channels SET isFavorite=? WHERE playlistId=? AND id=?")
  private val __preparedStmtOfDeleteByType = statement("DELETE FROM channels WHERE playlistId=? AND streamType=?")
  private val __preparedStmtOfDeletePlaylist = statement("DELETE FROM channels WHERE playlistId=?")

  override suspend fun insertAll(channels: List<ChannelEntity>) {
    // The true flag runs the insert as a write inside a transaction on Room's executor.
    CoroutinesRoom.execute(__db, true, Callable { insertAllSync(channels) })
  }

  /**
   * The whole list is one transaction: if any row throws, endTransaction runs without
   * setTransactionSuccessful and the batch is rolled back.
   */
  override fun insertAllSync(channels: List<ChannelEntity>) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfChannelEntity.insert(channels)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  override suspend fun getByType(pid: String, type: ChannelType): List<ChannelEntity> =
      queryEntities("SELECT * FROM channels WHERE playlistId=? AND streamType=? ORDER BY id", pid, type.name)

  override suspend fun getByTypeAndCategory(pid: String, type: ChannelType, cat: String): List<ChannelEntity> =
      queryEntities("SELECT * FROM channels WHERE playlistId=? AND streamType=? AND groupTitle=? ORDER BY id", pid, type.name, cat)

  /**
   * With ORDER BY id the pages do not overlap; for example limit 50 and offset 100 give the 101st
   * to 150th rows in id order.
   */
  override suspend fun getByTypePaged(pid: String, type: ChannelType, limit: Int, offset: Int): List<ChannelEntity> =
      queryEntities("SELECT * FROM channels WHERE playlistId=? AND streamType=? ORDER BY id LIMIT ? OFFSET ?", pid, type.name, limit, offset)

  override suspend fun getByTypeAndCategoryPaged(pid: String, type: ChannelType, cat: String, limit: Int, offset: Int): List<ChannelEntity> =
      queryEntities("SELECT * FROM channels WHERE playlistId=? AND streamType=? AND groupTitle=? ORDER BY id LIMIT ? OFFSET ?",
          pid, type.name, cat, limit, offset)

  /**
   * The text is bound twice, once per LIKE, and wrapped in % on both sides, so it matches anywhere
   * in name or groupTitle; a % or _ inside it still acts as a wildcard. Favorites sort first, then
   * by name.
   */
  override suspend fun search(pid: String, type: ChannelType, query: String, limit: Int): List<ChannelEntity> =
      queryEntities("SELECT * FROM channels WHERE playlistId=? AND streamType=? AND (name LIKE '%'||?||'%' OR groupTitle LIKE '%'||?||'%') ORDER BY isFavorite DESC, name LIMIT ?",
          pid, type.name, query, query, limit)

  override suspend fun getFavorites(pid: String, type: ChannelType): List<ChannelEntity> =
      queryEntities("SELECT * FROM channels WHERE playlistId=? AND streamType=? AND isFavorite=1 ORDER BY name", pid, type.name)

  /**
   * Covers all stream types of the playlist, unlike the other favorite query.
   */
  override suspend fun getFavoriteIds(pid: String): List<String> =
      query("SELECT id FROM channels WHERE playlistId=? AND isFavorite=1", pid) { c ->
        ArrayList<String>(c.count).also { while (c.moveToNext()) it.add(c.getString(0)) }
      }

  override suspend fun setFavorite(pid: String, id: String, value: Boolean) {
    // Passed as a Long because updateSync binds only Long values as integers.
    update(__preparedStmtOfSetFavorite, if (value) 1L else 0L, pid, id)
  }

  override suspend fun getById(pid: String, id: String): ChannelEntity? =
      queryEntities("SELECT * FROM channels WHERE playlistId=? AND id=?", pid, id).firstOrNull()

  override suspend fun countByType(pid: String, type: ChannelType): Int =
      query("SELECT COUNT(*) FROM channels WHERE playlistId=? AND streamType=?", pid, type.name) { c ->
        if (c.moveToFirst()) c.getInt(0) else 0
      }

  override suspend fun hasType(pid: String, type: ChannelType): Boolean =
      query("SELECT EXISTS(SELECT 1 FROM channels WHERE playlistId=? AND streamType=? LIMIT 1)", pid, type.name) { c ->
        c.moveToFirst() && c.getInt(0) != 0
      }

  override suspend fun deleteByType(pid: String, type: ChannelType) {
    update(__preparedStmtOfDeleteByType, pid, type.name)
  }

  override fun deleteByTypeSync(pid: String, type: ChannelType) {
    updateSync(__preparedStmtOfDeleteByType, pid, type.name)
  }

  override suspend fun deletePlaylist(pid: String) {
    update(__preparedStmtOfDeletePlaylist, pid)
  }

  override fun deletePlaylistSync(pid: String) {
    updateSync(__preparedStmtOfDeletePlaylist, pid)
  }

  private suspend fun update(stmt: SharedSQLiteStatement, vararg args: Any) {
    CoroutinesRoom.execute(__db, true, Callable { updateSync(stmt, *args) })
  }

  /**
   * Blocks the calling thread, so callers must not be inside a suspending Room transaction, which
   * assertNotSuspendingTransaction rejects.
   */
  private fun updateSync(stmt: SharedSQLiteStatement, vararg args: Any) {
    __db.assertNotSuspendingTransaction()
    val _stmt = stmt.acquire()
    // Only Long values bind as integers; everything else, such as pid and type.name, is bound as
    // its toString() text, so an Int would be bound as text here.
    args.forEachIndexed { i, a -> if (a is Long) _stmt.bindLong(i + 1, a) else _stmt.bindString(i + 1, a.toString()) }
    try {
      // The statement is acquired before the transaction and released in the outer finally, so it
      // goes back to the shared statement even when the update throws.
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      stmt.release(_stmt)
    }
  }

  private suspend fun <T> query(sql: String, vararg args: Any, read: (Cursor) -> T): T {
    val _statement = RoomSQLiteQuery.acquire(sql, args.size)
    // Here only Int values bind as integers, which suits limit and offset; a Long would be bound
    // as text.
    args.forEachIndexed { i, a ->
      if (a is Int) _statement.bindLong(i + 1, a.toLong()) else _statement.bindString(i + 1, a.toString())
    }
    // The false flag reads outside a transaction, and the CancellationSignal lets a cancelled
    // coroutine stop the running query.
    return CoroutinesRoom.execute(__db, false, CancellationSignal(), Callable {
      val _cursor = query(__db, _statement, false, null)
      try {
        read(_cursor)
      } finally {
        // The cursor closes here, so read must finish using it inside the callback and return
        // plain values.
        _cursor.close()
        _statement.release()
      }
    })
  }

  private suspend fun queryEntities(sql: String, vararg args: Any): List<ChannelEntity> = query(sql, *args) { c ->
    val iPlaylistId = getColumnIndexOrThrow(c, "playlistId")
    val iId = getColumnIndexOrThrow(c, "id")
    val iName = getColumnIndexOrThrow(c, "name")
    val iStreamUrl = getColumnIndexOrThrow(c, "streamUrl")
    val iCover = getColumnIndexOrThrow(c, "cover")
    val iGroupTitle = getColumnIndexOrThrow(c, "groupTitle")
    val iTvgId = getColumnIndexOrThrow(c, "tvgId")
    val iEpgUrl = getColumnIndexOrThrow(c, "epgUrl")
    val iStreamType = getColumnIndexOrThrow(c, "streamType")
    val iIsFavorite = getColumnIndexOrThrow(c, "isFavorite")
    val iSavedAt = getColumnIndexOrThrow(c, "savedAt")
    // The cursor's count presizes the list, so no regrowth occurs while filling it.
    val _result = ArrayList<ChannelEntity>(c.count)
    while (c.moveToNext()) {
      _result.add(ChannelEntity(
          c.getString(iPlaylistId), c.getString(iId), c.getString(iName), c.getString(iStreamUrl),
          c.getStringOrNull(iCover), c.getStringOrNull(iGroupTitle), c.getStringOrNull(iTvgId),
          c.getStringOrNull(iEpgUrl), ChannelType.valueOf(c.getString(iStreamType)),
          c.getInt(iIsFavorite) != 0, c.getLong(iSavedAt)))
    }
    _result
  }

  /**
   * Checks isNull first so a NULL column becomes a Kotlin null instead of whatever getString would
   * return.
   */
  private fun Cursor.getStringOrNull(i: Int): String? = if (isNull(i)) null else getString(i)

  private fun bindNullable(statement: SupportSQLiteStatement, index: Int, value: String?) {
    if (value == null) statement.bindNull(index) else statement.bindString(index, value)
  }

  public companion object {
    /**
     * Empty because the enum and boolean columns are converted in this class rather than through
     * type converters.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
