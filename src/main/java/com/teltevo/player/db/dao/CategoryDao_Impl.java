/*
 * Stores and reads two per-playlist category tables through Room: category_index rows carry a
 * category name, a count and a savedAt value, and category_map rows pair a categoryId with its
 * name. Each public method is a suspending call that hands a Callable to CoroutinesRoom.execute.
 * Inserts and deletes pass the write flag, and reads pass a CancellationSignal. Writes go through
 * insertion adapters or reusable shared statements built once in the constructor, and each write
 * runs in its own transaction. Deletes come in two widths: one playlist and type, or every type of
 * a playlist.
 */
package com.teltevo.player.db.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.teltevo.player.db.entity.CategoryIndexEntity;
import com.teltevo.player.db.entity.CategoryMapEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CategoryDao_Impl implements CategoryDao {
  /**
   * Database that every adapter and statement is bound to; it also supplies the transactions each
   * write opens.
   */
  private final RoomDatabase __db;

  /**
   * Binds the five fields of a CategoryIndexEntity by position, so the bind order must match the
   * column order in its INSERT text.
   */
  private final EntityInsertionAdapter<CategoryIndexEntity> __insertionAdapterOfCategoryIndexEntity;

  private final EntityInsertionAdapter<CategoryMapEntity> __insertionAdapterOfCategoryMapEntity;

  /**
   * The four delete statements are held by SharedSQLiteStatement and reused between calls; each
   * acquire must be paired with a release so the next call can take the statement again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteIndex;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllIndex;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMap;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMap;

  public CategoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a new row that collides with an existing unique key replaces the old
    // row instead of aborting the batch.
    this.__insertionAdapterOfCategoryIndexEntity = new EntityInsertionAdapter<CategoryIndexEntity>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final CategoryIndexEntity entity) {
        // Every field is bound with bindString or bindLong without a null check, so all five are
        // expected to be set; count and savedAt go in as 64-bit integers.
        statement.bindString(1, entity.getPlaylistId());
        statement.bindString(2, entity.getType());
        statement.bindString(3, entity.getCategoryName());
        statement.bindLong(4, entity.getCount());
        statement.bindLong(5, entity.getSavedAt());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `category_index` (`playlistId`,`type`,`categoryName`,`count`,`savedAt`) VALUES (?,?,?,?,?)";
      }
    };
    // Follows the same pattern for category_map, with four string columns bound in the order
    // playlistId, type, categoryId, categoryName.
    this.__insertionAdapterOfCategoryMapEntity = new EntityInsertionAdapter<CategoryMapEntity>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final CategoryMapEntity entity) {
        statement.bindString(1, entity.getPlaylistId());
        statement.bindString(2, entity.getType());
        statement.bindString(3, entity.getCategoryId());
        statement.bindString(4, entity.getCategoryName());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `category_map` (`playlistId`,`type`,`categoryId`,`categoryName`) VALUES (?,?,?,?)";
      }
    };
    // Removes the index rows of one type within one playlist; both placeholders are filled at call
    // time.
    this.__preparedStmtOfDeleteIndex = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category_index WHERE playlistId=? AND type=?";
        return _query;
      }
    };
    // Removes index rows of every type for the playlist, matching on playlistId alone.
    this.__preparedStmtOfDeleteAllIndex = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category_index WHERE playlistId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMap = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category_map WHERE playlistId=? AND type=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllMap = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category_map WHERE playlistId=?";
        return _query;
      }
    };
  }

  /**
   * No column needs a type converter, because every field maps to a SQLite string or integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts the whole list in one transaction. If any row fails, setTransactionSuccessful is
   * skipped and endTransaction rolls back every row of the batch. An empty list opens and commits
   * a transaction with no rows.
   */
  @Override
  public Object insertIndex(final List<CategoryIndexEntity> items,
      final Continuation<? super Unit> $completion) {
    // The true argument tells CoroutinesRoom that the callable runs a transaction, so it is
    // dispatched to Room's transaction executor while the caller suspends until it returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCategoryIndexEntity.insert(items);
          // This must stay after the insert inside the try: an exception from insert skips it, so
          // the finally ends the transaction as a rollback.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Uses the same all-or-nothing batch as insertIndex, applied to category_map rows.
   */
  @Override
  public Object insertMap(final List<CategoryMapEntity> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCategoryMapEntity.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Acquires the shared statement, binds playlistId and type, runs the delete in a transaction,
   * and releases the statement in the outer finally so it is returned even when the delete throws.
   * Rows of the same playlist with another type are kept.
   */
  @Override
  public Object deleteIndex(final String playlistId, final String type,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIndex.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, playlistId);
        _argIndex = 2;
        _stmt.bindString(_argIndex, type);
        // The inner finally ends the transaction and the outer one returns the statement, so
        // release follows endTransaction on both success and failure.
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteIndex.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Works like deleteIndex but binds only playlistId, so every type of that playlist is removed. A
   * playlist with no rows deletes nothing and still completes normally.
   */
  @Override
  public Object deleteAllIndex(final String playlistId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllIndex.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, playlistId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllIndex.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Uses the same acquire, bind, transaction and release flow as deleteIndex, applied to
   * category_map.
   */
  @Override
  public Object deleteMap(final String playlistId, final String type,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMap.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, playlistId);
        _argIndex = 2;
        _stmt.bindString(_argIndex, type);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteMap.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Clears all category_map rows of one playlist, whatever their type.
   */
  @Override
  public Object deleteAllMap(final String playlistId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMap.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, playlistId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllMap.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Reads the index rows of one playlist and type, sorted by categoryName ascending, into a new
   * list; no match yields an empty list.
   */
  @Override
  public Object getIndex(final String playlistId, final String type,
      final Continuation<? super List<CategoryIndexEntity>> $completion) {
    final String _sql = "SELECT * FROM category_index WHERE playlistId=? AND type=? ORDER BY categoryName ASC";
    // Takes a pooled query with two argument slots. It is bound here on the calling thread and
    // released only inside the callable's finally, after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, playlistId);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // The false argument marks a plain read, so no transaction is opened; the CancellationSignal
    // is handed to CoroutinesRoom together with the callable.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CategoryIndexEntity>>() {
      @Override
      public List<CategoryIndexEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once before the loop; a missing column throws here
          // instead of reading the wrong field.
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAt");
          // The list's initial capacity is the cursor's row count, so it does not need to grow
          // while rows are added.
          final List<CategoryIndexEntity> _result = new ArrayList<CategoryIndexEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CategoryIndexEntity _item;
            final String _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            final int _tmpCount;
            // count is read back as an int, so it round-trips only for values within int range;
            // savedAt is read as a long.
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            final long _tmpSavedAt;
            _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
            _item = new CategoryIndexEntity(_tmpPlaylistId,_tmpType,_tmpCategoryName,_tmpCount,_tmpSavedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query run even when mapping a row throws, which
          // returns the query to Room's pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Follows the same read path as getIndex over category_map, but without an ORDER BY, so rows
   * come back in whatever order SQLite produces.
   */
  @Override
  public Object getMap(final String playlistId, final String type,
      final Continuation<? super List<CategoryMapEntity>> $completion) {
    final String _sql = "SELECT * FROM category_map WHERE playlistId=? AND type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, playlistId);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CategoryMapEntity>>() {
      @Override
      public List<CategoryMapEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
          final List<CategoryMapEntity> _result = new ArrayList<CategoryMapEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CategoryMapEntity _item;
            final String _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpCategoryId;
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _item = new CategoryMapEntity(_tmpPlaylistId,_tmpType,_tmpCategoryId,_tmpCategoryName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
