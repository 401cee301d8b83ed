/*
 * Implements the epg_programs queries through Room. One insertion adapter and two shared delete
 * statements are built in the constructor and reused by every call. Writes run through
 * CoroutinesRoom.execute as transactions, and reads run without one, mapping each cursor row into
 * an EpgProgramEntity. Four of the eight columns may be null; the bind and read code checks those
 * four explicitly and binds or reads the other four directly.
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

import com.teltevo.player.db.entity.EpgProgramEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class EpgDao_Impl implements EpgDao {
  /**
   * Database shared by the adapter, the delete statements and the read queries.
   */
  private final RoomDatabase __db;

  /**
   * Writes all eight columns of an EpgProgramEntity with INSERT OR REPLACE, so a row that clashes
   * with an existing unique key replaces the old one.
   */
  private final EntityInsertionAdapter<EpgProgramEntity> __insertionAdapterOfEpgProgramEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  private final SharedSQLiteStatement __preparedStmtOfDeleteChannel;

  public EpgDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEpgProgramEntity = new EntityInsertionAdapter<EpgProgramEntity>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final EpgProgramEntity entity) {
        // channelId and title are bound without a null check, so they are expected to be set.
        statement.bindString(1, entity.getChannelId());
        statement.bindString(2, entity.getTitle());
        // description, category, lang and iconUrl are optional: a null value is stored as SQL NULL
        // through bindNull, and any other value is stored as text.
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDescription());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCategory());
        }
        if (entity.getLang() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLang());
        }
        if (entity.getIconUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getIconUrl());
        }
        // startTime and endTime are stored as 64-bit integers; the read queries filter and order
        // by them.
        statement.bindLong(7, entity.getStartTime());
        statement.bindLong(8, entity.getEndTime());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `epg_programs` (`channelId`,`title`,`description`,`category`,`lang`,`iconUrl`,`startTime`,`endTime`) VALUES (?,?,?,?,?,?,?,?)";
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // endTime<? is strict, so a programme ending exactly at the cutoff is kept: a cutoff of
        // 1000 deletes a row ending at 999 but not one ending at 1000.
        final String _query = "DELETE FROM epg_programs WHERE endTime<?";
        return _query;
      }
    };
    // Removes every stored programme of one channel, whatever its times.
    this.__preparedStmtOfDeleteChannel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM epg_programs WHERE channelId=?";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, because every column is text or integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts the batch in one transaction, so either every programme is stored or, if one insert
   * throws, none are.
   */
  @Override
  public Object insertAll(final List<EpgProgramEntity> programs,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfEpgProgramEntity.insert(programs);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Binds the cutoff as a long, runs the delete inside a transaction, and releases the shared
   * statement in the outer finally even when the delete fails.
   */
  @Override
  public Object deleteOlderThan(final long beforeMs,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, beforeMs);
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
          __preparedStmtOfDeleteOlderThan.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Uses the same acquire, bind, transaction and release sequence as deleteOlderThan, with
   * channelId as the only argument.
   */
  @Override
  public Object deleteChannel(final String channelId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChannel.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, channelId);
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
          __preparedStmtOfDeleteChannel.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns the channel's programmes whose endTime is after afterMs, in startTime order, so a
   * programme that started before afterMs but has not ended is included.
   */
  @Override
  public Object getUpcoming(final String channelId, final long afterMs,
      final Continuation<? super List<EpgProgramEntity>> $completion) {
    final String _sql = "SELECT * FROM epg_programs WHERE channelId=? AND endTime>? ORDER BY startTime ASC";
    // Pooled query with two slots, a string for channelId and a long for afterMs; it is released
    // inside the callable after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, afterMs);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // The false argument means no transaction is opened for this read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EpgProgramEntity>>() {
      @Override
      public List<EpgProgramEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes for all eight columns are resolved once before the loop; a missing column
          // throws here.
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final List<EpgProgramEntity> _result = new ArrayList<EpgProgramEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EpgProgramEntity _item;
            final String _tmpChannelId;
            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            // Each nullable column is tested with isNull first, so SQL NULL comes back as a Java
            // null.
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final String _tmpLang;
            if (_cursor.isNull(_cursorIndexOfLang)) {
              _tmpLang = null;
            } else {
              _tmpLang = _cursor.getString(_cursorIndexOfLang);
            }
            final String _tmpIconUrl;
            if (_cursor.isNull(_cursorIndexOfIconUrl)) {
              _tmpIconUrl = null;
            } else {
              _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            }
            final long _tmpStartTime;
            // startTime and endTime are read as longs, matching the bindLong used on insert.
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            _item = new EpgProgramEntity(_tmpChannelId,_tmpTitle,_tmpDescription,_tmpCategory,_tmpLang,_tmpIconUrl,_tmpStartTime,_tmpEndTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query released even when a row fails to map.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Uses the same mapping as getUpcoming without a time filter, returning every stored programme
   * of the channel ordered by startTime, or an empty list if there are none.
   */
  @Override
  public Object getAll(final String channelId,
      final Continuation<? super List<EpgProgramEntity>> $completion) {
    final String _sql = "SELECT * FROM epg_programs WHERE channelId=? ORDER BY startTime ASC";
    // One argument slot, for channelId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, channelId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EpgProgramEntity>>() {
      @Override
      public List<EpgProgramEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final List<EpgProgramEntity> _result = new ArrayList<EpgProgramEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EpgProgramEntity _item;
            final String _tmpChannelId;
            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            // Applies the same null handling as getUpcoming to the four optional columns.
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final String _tmpLang;
            if (_cursor.isNull(_cursorIndexOfLang)) {
              _tmpLang = null;
            } else {
              _tmpLang = _cursor.getString(_cursorIndexOfLang);
            }
            final String _tmpIconUrl;
            if (_cursor.isNull(_cursorIndexOfIconUrl)) {
              _tmpIconUrl = null;
            } else {
              _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            }
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            _item = new EpgProgramEntity(_tmpChannelId,_tmpTitle,_tmpDescription,_tmpCategory,_tmpLang,_tmpIconUrl,_tmpStartTime,_tmpEndTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor before releasing the pooled query back to Room.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
