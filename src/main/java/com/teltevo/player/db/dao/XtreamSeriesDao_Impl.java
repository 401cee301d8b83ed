/*
 * Stores and reads series rows of the xtream_series table through a RoomDatabase, always scoped to
 * one playlistId, with writes, deletes and updates also keyed by seriesId. Inserts go through one
 * insertion adapter, and favourite flags, TMDB data and playlist deletion go through three
 * reusable shared statements; all four are built in the constructor. Each read builds a pooled
 * query per call, binds its arguments, then maps every cursor row field by field into an
 * XtreamSeriesEntity. Each DAO method wraps its work in a Callable and passes it, with the
 * Continuation, to CoroutinesRoom.execute, returning what that returns. The same 21 columns must
 * keep one order in the insert SQL, the bind positions and every constructor call that rebuilds an
 * entity. Booleans are written as 1 or 0 and read back with nonzero meaning true.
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
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.teltevo.player.db.entity.XtreamSeriesEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapter and statements held here are created against the database passed to the constructor,
 * so an instance works only with that database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class XtreamSeriesDao_Impl implements XtreamSeriesDao {
  // The database that every query, statement and transaction in this class runs against. The
  // callables below call beginTransaction and endTransaction on it directly, so their writes and
  // the adapter's inserts share one transaction.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and the per-entity bind logic. insertAll is the only
  // method here that uses it, and it hands over a whole list at once.
  private final EntityInsertionAdapter<XtreamSeriesEntity> __insertionAdapterOfXtreamSeriesEntity;

  // Reusable UPDATE of the isFavorite column, used only by setFavorite. It is acquired, bound with
  // three arguments and released in a finally block so that later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfSetFavorite;

  // Reusable UPDATE that writes tmdbPoster and tmdbRating together, used only by updateTmdb with
  // four bound arguments.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTmdb;

  // Reusable DELETE for one playlist's rows, used only by deletePlaylist with one bound argument.
  private final SharedSQLiteStatement __preparedStmtOfDeletePlaylist;

  // Only stores the database and builds the adapter and the three statement holders. Creating them
  // runs no SQL; each statement is prepared when a method first acquires it.
  public XtreamSeriesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter supplies the SQL text and the mapping from one entity onto that SQL's
    // 21 placeholders.
    this.__insertionAdapterOfXtreamSeriesEntity = new EntityInsertionAdapter<XtreamSeriesEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that clashes with an existing row on a primary-key or unique
        // constraint deletes the old row first. Re-inserting a series therefore overwrites every
        // column, including isFavorite, tmdbPoster and tmdbRating, with whatever the new entity
        // carries. A refresh that sends isFavorite false clears a stored favourite, and a null
        // tmdbPoster wipes a stored poster.
        return "INSERT OR REPLACE INTO `xtream_series` (`playlistId`,`seriesId`,`num`,`name`,`cover`,`plot`,`cast`,`director`,`genre`,`releaseDate`,`lastModified`,`rating`,`rating5based`,`backdropPathJson`,`youtubeTrailer`,`episodeRunTime`,`categoryId`,`isFavorite`,`tmdbPoster`,`tmdbRating`,`savedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // The adapter calls this once for each entity, on the same statement. Position k always
      // fills the k-th question mark of the column list above.
      @Override
      public void bind(final SupportSQLiteStatement statement, final XtreamSeriesEntity entity) {
        // Every bind takes the index first. Keep the order when adding or moving a column.
        statement.bindString(1, entity.getPlaylistId());
        // seriesId and num are bound as longs here but are read back with getInt. Values outside
        // the int range would not come back unchanged.
        statement.bindLong(2, entity.getSeriesId());
        statement.bindLong(3, entity.getNum());
        statement.bindString(4, entity.getName());
        // Each nullable text column branches to bindNull so that a Java null is stored as SQL
        // NULL. The same two-way pattern covers positions 5 to 12, 14 to 16 and 19. Positions 1, 4
        // and 17 (playlistId, name, categoryId) have no null branch and are expected to hold text.
        if (entity.getCover() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCover());
        }
        if (entity.getPlot() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPlot());
        }
        if (entity.getCast() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCast());
        }
        if (entity.getDirector() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDirector());
        }
        if (entity.getGenre() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getGenre());
        }
        if (entity.getReleaseDate() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getReleaseDate());
        }
        if (entity.getLastModified() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLastModified());
        }
        if (entity.getRating() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getRating());
        }
        // rating5based is a primitive double, so it is always bound with a value and has no null
        // branch.
        statement.bindDouble(13, entity.getRating5based());
        if (entity.getBackdropPathJson() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getBackdropPathJson());
        }
        if (entity.getYoutubeTrailer() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getYoutubeTrailer());
        }
        if (entity.getEpisodeRunTime() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEpisodeRunTime());
        }
        // categoryId is bound without a null check. getByCategory and getByCategoryPaged filter on
        // it with =, and that comparison never matches a NULL.
        statement.bindString(17, entity.getCategoryId());
        // true becomes 1 and false becomes 0. The isFavorite=1 tests in getFavorites and
        // getFavoriteIds then match exactly the rows inserted with true.
        final int _tmp = entity.isFavorite() ? 1 : 0;
        statement.bindLong(18, _tmp);
        if (entity.getTmdbPoster() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getTmdbPoster());
        }
        // tmdbRating is a primitive double, so every insert writes a number. That includes
        // entities whose TMDB data was never fetched; those carry the entity's own default value.
        statement.bindDouble(20, entity.getTmdbRating());
        // savedAt is stored as a 64-bit integer and is read back with getLong, so it keeps its
        // full range.
        statement.bindLong(21, entity.getSavedAt());
      }
    };
    // The shared statement prepares this UPDATE on first acquire. When another caller is holding
    // it, acquire hands out a fresh statement instead.
    this.__preparedStmtOfSetFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the row whose playlistId and seriesId both match. If no such row exists,
        // zero rows change and nothing is inserted, so a series must be stored before it can be
        // marked.
        final String _query = "UPDATE xtream_series SET isFavorite=? WHERE playlistId=? AND seriesId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTmdb = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both TMDB columns are overwritten in one statement. A null poster therefore clears any
        // stored poster while the rating is still set.
        final String _query = "UPDATE xtream_series SET tmdbPoster=?, tmdbRating=? WHERE playlistId=? AND seriesId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePlaylist = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every series of one playlist in one statement and leaves rows of other playlists
        // untouched.
        final String _query = "DELETE FROM xtream_series WHERE playlistId=?";
        return _query;
      }
    };
  }

  // Persists the whole list in one transaction, through the adapter's INSERT OR REPLACE.
  @Override
  public Object insertAll(final List<XtreamSeriesEntity> items, final Continuation<? super Unit> $completion) {
    // The true flag asks CoroutinesRoom.execute to run the callable in its transaction context.
    // The Continuation is resumed once the callable returns or throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One outer transaction makes the list all-or-nothing. If the 300th of 500 inserts throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the first 299 as well.
        __db.beginTransaction();
        try {
          // The adapter reuses one compiled statement, binding and executing it once per element.
          // An empty list runs no insert and commits an empty transaction.
          __insertionAdapterOfXtreamSeriesEntity.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction runs on both the success and the failure paths. It commits only if
          // setTransactionSuccessful was reached first.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns how many series the playlist holds, or 0 for an unknown playlist.
  @Override
  public Object count(final String playlistId, final Continuation<? super Integer> $completion) {
    // COUNT(*) yields exactly one row even when nothing matches. For an empty playlist that row
    // holds 0.
    final String _sql = "SELECT COUNT(*) FROM xtream_series WHERE playlistId=?";
    // acquire takes a query object from Room's pool, sized for one argument. The finally block
    // below releases it after the cursor is closed, and the pool depends on that release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, playlistId);
    // The signal is passed to CoroutinesRoom.execute, which can cancel it when the awaiting
    // coroutine is cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Runs the bound query on the database. false asks for the cursor as returned, without the
        // in-memory copy DBUtil.query can make.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Falls back to 0 if the cursor has no row at all. The single COUNT(*) row normally
          // makes this branch unreachable.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          // The cursor is closed before the query is returned to the pool. Both steps run even
          // when reading the cursor throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Deletes all series of one playlist atomically.
  @Override
  public Object deletePlaylist(final String playlistId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the shared DELETE statement, preparing it on first use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaylist.acquire();
        int _argIndex = 1;
        // The playlist id is bound to the statement's single placeholder. The binding happens
        // outside the inner transaction but inside the outer finally that releases the statement.
        _stmt.bindString(_argIndex, playlistId);
        try {
          // The transaction wraps only the one DELETE. It still means either all of the playlist's
          // rows disappear or, on an error, none do.
          __db.beginTransaction();
          try {
            // The count of deleted rows is discarded. Deleting a playlist that has no rows
            // succeeds with zero changes.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing marks the shared statement free so the next deletePlaylist call can reuse it
          // instead of preparing a new one.
          __preparedStmtOfDeletePlaylist.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns every series of a playlist as entities, sorted by name.
  @Override
  public Object getAll(final String playlistId,
      final Continuation<? super List<XtreamSeriesEntity>> $completion) {
    // SELECT * feeds the name-based column lookups below. ORDER BY name ASC gives the same order
    // that getAllPaged slices into pages.
    final String _sql = "SELECT * FROM xtream_series WHERE playlistId=? ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The playlist id fills the only placeholder. Binding happens on the caller's side, before the
    // callable is handed to execute.
    _statement.bindString(_argIndex, playlistId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<XtreamSeriesEntity>>() {
      @Override
      public List<XtreamSeriesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once per query, before the loop.
          // getColumnIndexOrThrow throws if the result lacks a column, so a table missing or
          // renaming a column fails here rather than mapping wrong data.
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
          final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfPlot = CursorUtil.getColumnIndexOrThrow(_cursor, "plot");
          final int _cursorIndexOfCast = CursorUtil.getColumnIndexOrThrow(_cursor, "cast");
          final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
          final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
          final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseDate");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRating5based = CursorUtil.getColumnIndexOrThrow(_cursor, "rating5based");
          final int _cursorIndexOfBackdropPathJson = CursorUtil.getColumnIndexOrThrow(_cursor, "backdropPathJson");
          final int _cursorIndexOfYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeTrailer");
          final int _cursorIndexOfEpisodeRunTime = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeRunTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
          final int _cursorIndexOfTmdbPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbPoster");
          final int _cursorIndexOfTmdbRating = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbRating");
          final int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAt");
          // getCount presizes the list. For zero rows the loop never runs and an empty list, not
          // null, is returned.
          final List<XtreamSeriesEntity> _result = new ArrayList<XtreamSeriesEntity>(_cursor.getCount());
          // The cursor starts before the first row. The first moveToNext lands on row one, and the
          // call after the last row returns false.
          while (_cursor.moveToNext()) {
            final XtreamSeriesEntity _item;
            final String _tmpPlaylistId;
            // playlistId, name and categoryId are read without an isNull test, mirroring the
            // insert bind, which gives them no null branch either.
            _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
            final int _tmpSeriesId;
            _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
            final int _tmpNum;
            _tmpNum = _cursor.getInt(_cursorIndexOfNum);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCover;
            // Nullable text columns test isNull first so that SQL NULL becomes a Java null.
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmpCover = null;
            } else {
              _tmpCover = _cursor.getString(_cursorIndexOfCover);
            }
            final String _tmpPlot;
            if (_cursor.isNull(_cursorIndexOfPlot)) {
              _tmpPlot = null;
            } else {
              _tmpPlot = _cursor.getString(_cursorIndexOfPlot);
            }
            final String _tmpCast;
            if (_cursor.isNull(_cursorIndexOfCast)) {
              _tmpCast = null;
            } else {
              _tmpCast = _cursor.getString(_cursorIndexOfCast);
            }
            final String _tmpDirector;
            if (_cursor.isNull(_cursorIndexOfDirector)) {
              _tmpDirector = null;
            } else {
              _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
            }
            final String _tmpGenre;
            if (_cursor.isNull(_cursorIndexOfGenre)) {
              _tmpGenre = null;
            } else {
              _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
            }
            final String _tmpReleaseDate;
            if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
              _tmpReleaseDate = null;
            } else {
              _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
            }
            final String _tmpLastModified;
            if (_cursor.isNull(_cursorIndexOfLastModified)) {
              _tmpLastModified = null;
            } else {
              _tmpLastModified = _cursor.getString(_cursorIndexOfLastModified);
            }
            final String _tmpRating;
            if (_cursor.isNull(_cursorIndexOfRating)) {
              _tmpRating = null;
            } else {
              _tmpRating = _cursor.getString(_cursorIndexOfRating);
            }
            final double _tmpRating5based;
            // The two double columns, rating5based and tmdbRating, are read directly with
            // getDouble, matching the unconditional bindDouble on insert.
            _tmpRating5based = _cursor.getDouble(_cursorIndexOfRating5based);
            final String _tmpBackdropPathJson;
            if (_cursor.isNull(_cursorIndexOfBackdropPathJson)) {
              _tmpBackdropPathJson = null;
            } else {
              _tmpBackdropPathJson = _cursor.getString(_cursorIndexOfBackdropPathJson);
            }
            final String _tmpYoutubeTrailer;
            if (_cursor.isNull(_cursorIndexOfYoutubeTrailer)) {
              _tmpYoutubeTrailer = null;
            } else {
              _tmpYoutubeTrailer = _cursor.getString(_cursorIndexOfYoutubeTrailer);
            }
            final String _tmpEpisodeRunTime;
            if (_cursor.isNull(_cursorIndexOfEpisodeRunTime)) {
              _tmpEpisodeRunTime = null;
            } else {
              _tmpEpisodeRunTime = _cursor.getString(_cursorIndexOfEpisodeRunTime);
            }
            final String _tmpCategoryId;
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            final boolean _tmpIsFavorite;
            final int _tmp;
            // Any nonzero stored value reads as true, though the writers in this class only ever
            // store 1 or 0.
            _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
            _tmpIsFavorite = _tmp != 0;
            final String _tmpTmdbPoster;
            if (_cursor.isNull(_cursorIndexOfTmdbPoster)) {
              _tmpTmdbPoster = null;
            } else {
              _tmpTmdbPoster = _cursor.getString(_cursorIndexOfTmdbPoster);
            }
            final double _tmpTmdbRating;
            _tmpTmdbRating = _cursor.getDouble(_cursorIndexOfTmdbRating);
            final long _tmpSavedAt;
            _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
            // The constructor arguments follow the same 21-column order as the insert statement.
            // Reordering the entity's constructor parameters requires updating this call in all
            // six list queries.
            _item = new XtreamSeriesEntity(_tmpPlaylistId,_tmpSeriesId,_tmpNum,_tmpName,_tmpCover,_tmpPlot,_tmpCast,_tmpDirector,_tmpGenre,_tmpReleaseDate,_tmpLastModified,_tmpRating,_tmpRating5based,_tmpBackdropPathJson,_tmpYoutubeTrailer,_tmpEpisodeRunTime,_tmpCategoryId,_tmpIsFavorite,_tmpTmdbPoster,_tmpTmdbRating,_tmpSavedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even if mapping a row throws. The
          // exception still propagates to the Continuation.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns one page of a playlist's series, in the same name order as getAll.
  @Override
  public Object getAllPaged(final String playlistId, final int limit, final int offset,
      final Continuation<? super List<XtreamSeriesEntity>> $completion) {
    // With limit 20 and offset 40 the query skips the first 40 rows by name and returns rows 41 to
    // 60. Fewer come back on the last page, and an offset at or past the row count returns an
    // empty list.
    final String _sql = "SELECT * FROM xtream_series WHERE playlistId=? ORDER BY name ASC LIMIT ? OFFSET ?";
    // Three placeholders: playlist id, then limit, then offset, in the order they appear in the
    // SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, playlistId);
    _argIndex = 2;
    // The int arguments widen to long for binding. A negative limit makes SQLite apply no row cap.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<XtreamSeriesEntity>>() {
      @Override
      public List<XtreamSeriesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The same 21 name lookups as in getAll. The lookups and the row mapping below must stay
          // the same across all six list queries.
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
          final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfPlot = CursorUtil.getColumnIndexOrThrow(_cursor, "plot");
          final int _cursorIndexOfCast = CursorUtil.getColumnIndexOrThrow(_cursor, "cast");
          final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
          final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
          final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseDate");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRating5based = CursorUtil.getColumnIndexOrThrow(_cursor, "rating5based");
          final int _cursorIndexOfBackdropPathJson = CursorUtil.getColumnIndexOrThrow(_cursor, "backdropPathJson");
          final int _cursorIndexOfYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeTrailer");
          final int _cursorIndexOfEpisodeRunTime = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeRunTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
          final int _cursorIndexOfTmdbPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbPoster");
          final int _cursorIndexOfTmdbRating = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbRating");
          final int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAt");
          // Capacity comes from the page's row count, which is at most the limit when the limit is
          // positive.
          final List<XtreamSeriesEntity> _result = new ArrayList<XtreamSeriesEntity>(_cursor.getCount());
          // Each pass builds one entity from the current row. Page boundaries come only from the
          // SQL, not from this loop.
          while (_cursor.moveToNext()) {
            final XtreamSeriesEntity _item;
            final String _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
            final int _tmpSeriesId;
            _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
            final int _tmpNum;
            _tmpNum = _cursor.getInt(_cursorIndexOfNum);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCover;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmpCover = null;
            } else {
              _tmpCover = _cursor.getString(_cursorIndexOfCover);
            }
            final String _tmpPlot;
            if (_cursor.isNull(_cursorIndexOfPlot)) {
              _tmpPlot = null;
            } else {
              _tmpPlot = _cursor.getString(_cursorIndexOfPlot);
            }
            final String _tmpCast;
            if (_cursor.isNull(_cursorIndexOfCast)) {
              _tmpCast = null;
            } else {
              _tmpCast = _cursor.getString(_cursorIndexOfCast);
            }
            final String _tmpDirector;
            if (_cursor.isNull(_cursorIndexOfDirector)) {
              _tmpDirector = null;
            } else {
              _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
            }
            final String _tmpGenre;
            if (_cursor.isNull(_cursorIndexOfGenre)) {
              _tmpGenre = null;
            } else {
              _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
            }
            final String _tmpReleaseDate;
            if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
              _tmpReleaseDate = null;
            } else {
              _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
            }
            final String _tmpLastModified;
            if (_cursor.isNull(_cursorIndexOfLastModified)) {
              _tmpLastModified = null;
            } else {
              _tmpLastModified = _cursor.getString(_cursorIndexOfLastModified);
            }
            final String _tmpRating;
            if (_cursor.isNull(_cursorIndexOfRating)) {
              _tmpRating = null;
            } else {
              _tmpRating = _cursor.getString(_cursorIndexOfRating);
            }
            final double _tmpRating5based;
            _tmpRating5based = _cursor.getDouble(_cursorIndexOfRating5based);
            final String _tmpBackdropPathJson;
            if (_cursor.isNull(_cursorIndexOfBackdropPathJson)) {
              _tmpBackdropPathJson = null;
            } else {
              _tmpBackdropPathJson = _cursor.getString(_cursorIndexOfBackdropPathJson);
            }
            final String _tmpYoutubeTrailer;
            if (_cursor.isNull(_cursorIndexOfYoutubeTrailer)) {
              _tmpYoutubeTrailer = null;
            } else {
              _tmpYoutubeTrailer = _cursor.getString(_cursorIndexOfYoutubeTrailer);
            }
            final String _tmpEpisodeRunTime;
            if (_cursor.isNull(_cursorIndexOfEpisodeRunTime)) {
              _tmpEpisodeRunTime = null;
            } else {
              _tmpEpisodeRunTime = _cursor.getString(_cursorIndexOfEpisodeRunTime);
            }
            final String _tmpCategoryId;
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            final boolean _tmpIsFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
            _tmpIsFavorite = _tmp != 0;
            final String _tmpTmdbPoster;
            if (_cursor.isNull(_cursorIndexOfTmdbPoster)) {
              _tmpTmdbPoster = null;
            } else {
              _tmpTmdbPoster = _cursor.getString(_cursorIndexOfTmdbPoster);
            }
            final double _tmpTmdbRating;
            _tmpTmdbRating = _cursor.getDouble(_cursorIndexOfTmdbRating);
            final long _tmpSavedAt;
            _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
            // Rows are rebuilt with the same 21-argument order used by getAll.
            _item = new XtreamSeriesEntity(_tmpPlaylistId,_tmpSeriesId,_tmpNum,_tmpName,_tmpCover,_tmpPlot,_tmpCast,_tmpDirector,_tmpGenre,_tmpReleaseDate,_tmpLastModified,_tmpRating,_tmpRating5based,_tmpBackdropPathJson,_tmpYoutubeTrailer,_tmpEpisodeRunTime,_tmpCategoryId,_tmpIsFavorite,_tmpTmdbPoster,_tmpTmdbRating,_tmpSavedAt);
            _result.add(_item);
          }
          // The list holds the page in name order. An empty list signals that the offset has run
          // past the end.
          return _result;
        } finally {
          // Close and release run on every exit, including a cancelled or failed query.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns a playlist's series in one category, sorted by name.
  @Override
  public Object getByCategory(final String playlistId, final String categoryId,
      final Continuation<? super List<XtreamSeriesEntity>> $completion) {
    // categoryId is compared with = on the stored text, so it must match exactly. The playlistId
    // filter keeps the same category id in different playlists apart.
    final String _sql = "SELECT * FROM xtream_series WHERE playlistId=? AND categoryId=? ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, playlistId);
    _argIndex = 2;
    // categoryId takes the second placeholder, after the playlist id, matching the order of the
    // WHERE clause.
    _statement.bindString(_argIndex, categoryId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<XtreamSeriesEntity>>() {
      @Override
      public List<XtreamSeriesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
          final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfPlot = CursorUtil.getColumnIndexOrThrow(_cursor, "plot");
          final int _cursorIndexOfCast = CursorUtil.getColumnIndexOrThrow(_cursor, "cast");
          final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
          final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
          final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseDate");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRating5based = CursorUtil.getColumnIndexOrThrow(_cursor, "rating5based");
          final int _cursorIndexOfBackdropPathJson = CursorUtil.getColumnIndexOrThrow(_cursor, "backdropPathJson");
          final int _cursorIndexOfYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeTrailer");
          final int _cursorIndexOfEpisodeRunTime = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeRunTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
          final int _cursorIndexOfTmdbPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbPoster");
          final int _cursorIndexOfTmdbRating = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbRating");
          final int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAt");
          // An unknown category or playlist yields an empty list, not an error.
          final List<XtreamSeriesEntity> _result = new ArrayList<XtreamSeriesEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final XtreamSeriesEntity _item;
            final String _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
            final int _tmpSeriesId;
            _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
            final int _tmpNum;
            _tmpNum = _cursor.getInt(_cursorIndexOfNum);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCover;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmpCover = null;
            } else {
              _tmpCover = _cursor.getString(_cursorIndexOfCover);
            }
            final String _tmpPlot;
            if (_cursor.isNull(_cursorIndexOfPlot)) {
              _tmpPlot = null;
            } else {
              _tmpPlot = _cursor.getString(_cursorIndexOfPlot);
            }
            final String _tmpCast;
            if (_cursor.isNull(_cursorIndexOfCast)) {
              _tmpCast = null;
            } else {
              _tmpCast = _cursor.getString(_cursorIndexOfCast);
            }
            final String _tmpDirector;
            if (_cursor.isNull(_cursorIndexOfDirector)) {
              _tmpDirector = null;
            } else {
              _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
            }
            final String _tmpGenre;
            if (_cursor.isNull(_cursorIndexOfGenre)) {
              _tmpGenre = null;
            } else {
              _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
            }
            final String _tmpReleaseDate;
            if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
              _tmpReleaseDate = null;
            } else {
              _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
            }
            final String _tmpLastModified;
            if (_cursor.isNull(_cursorIndexOfLastModified)) {
              _tmpLastModified = null;
            } else {
              _tmpLastModified = _cursor.getString(_cursorIndexOfLastModified);
            }
            final String _tmpRating;
            if (_cursor.isNull(_cursorIndexOfRating)) {
              _tmpRating = null;
            } else {
              _tmpRating = _cursor.getString(_cursorIndexOfRating);
            }
            final double _tmpRating5based;
            _tmpRating5based = _cursor.getDouble(_cursorIndexOfRating5based);
            final String _tmpBackdropPathJson;
            if (_cursor.isNull(_cursorIndexOfBackdropPathJson)) {
              _tmpBackdropPathJson = null;
            } else {
              _tmpBackdropPathJson = _cursor.getString(_cursorIndexOfBackdropPathJson);
            }
            final String _tmpYoutubeTrailer;
            if (_cursor.isNull(_cursorIndexOfYoutubeTrailer)) {
              _tmpYoutubeTrailer = null;
            } else {
              _tmpYoutubeTrailer = _cursor.getString(_cursorIndexOfYoutubeTrailer);
            }
            final String _tmpEpisodeRunTime;
            if (_cursor.isNull(_cursorIndexOfEpisodeRunTime)) {
              _tmpEpisodeRunTime = null;
            } else {
              _tmpEpisodeRunTime = _cursor.getString(_cursorIndexOfEpisodeRunTime);
            }
            final String _tmpCategoryId;
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            final boolean _tmpIsFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
            // Converts the stored 1 or 0 back to a boolean, as in the other list queries.
            _tmpIsFavorite = _tmp != 0;
            final String _tmpTmdbPoster;
            if (_cursor.isNull(_cursorIndexOfTmdbPoster)) {
              _tmpTmdbPoster = null;
            } else {
              _tmpTmdbPoster = _cursor.getString(_cursorIndexOfTmdbPoster);
            }
            final double _tmpTmdbRating;
            _tmpTmdbRating = _cursor.getDouble(_cursorIndexOfTmdbRating);
            final long _tmpSavedAt;
            _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
            // Every returned entity carries the requested categoryId, because the WHERE clause
            // admitted only that value.
            _item = new XtreamSeriesEntity(_tmpPlaylistId,_tmpSeriesId,_tmpNum,_tmpName,_tmpCover,_tmpPlot,_tmpCast,_tmpDirector,_tmpGenre,_tmpReleaseDate,_tmpLastModified,_tmpRating,_tmpRating5based,_tmpBackdropPathJson,_tmpYoutubeTrailer,_tmpEpisodeRunTime,_tmpCategoryId,_tmpIsFavorite,_tmpTmdbPoster,_tmpTmdbRating,_tmpSavedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Returns the pooled query after the cursor has been closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns one page of a category within a playlist, in name order.
  @Override
  public Object getByCategoryPaged(final String playlistId, final String categoryId, final int limit,
      final int offset,
      final Continuation<? super List<XtreamSeriesEntity>> $completion) {
    // With limit 50, offset 0 gives the first 50 names of the category, and the next page uses
    // offset 50. The page is cut after both filters apply, so offsets count only rows of that
    // category.
    final String _sql = "SELECT * FROM xtream_series WHERE playlistId=? AND categoryId=? ORDER BY name ASC LIMIT ? OFFSET ?";
    // Four placeholders, bound in SQL order: playlist id, category id, limit, offset.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindString(_argIndex, playlistId);
    _argIndex = 2;
    _statement.bindString(_argIndex, categoryId);
    _argIndex = 3;
    // limit goes to the third position and offset to the fourth. Swapping them would return pages
    // of the wrong size at the wrong place.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 4;
    _statement.bindLong(_argIndex, offset);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<XtreamSeriesEntity>>() {
      @Override
      public List<XtreamSeriesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
          final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfPlot = CursorUtil.getColumnIndexOrThrow(_cursor, "plot");
          final int _cursorIndexOfCast = CursorUtil.getColumnIndexOrThrow(_cursor, "cast");
          final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
          final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
          final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseDate");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRating5based = CursorUtil.getColumnIndexOrThrow(_cursor, "rating5based");
          final int _cursorIndexOfBackdropPathJson = CursorUtil.getColumnIndexOrThrow(_cursor, "backdropPathJson");
          final int _cursorIndexOfYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeTrailer");
          final int _cursorIndexOfEpisodeRunTime = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeRunTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
          final int _cursorIndexOfTmdbPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbPoster");
          final int _cursorIndexOfTmdbRating = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbRating");
          final int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAt");
          // The list is presized to this page's row count.
          final List<XtreamSeriesEntity> _result = new ArrayList<XtreamSeriesEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final XtreamSeriesEntity _item;
            final String _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
            final int _tmpSeriesId;
            _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
            final int _tmpNum;
            _tmpNum = _cursor.getInt(_cursorIndexOfNum);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCover;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmpCover = null;
            } else {
              _tmpCover = _cursor.getString(_cursorIndexOfCover);
            }
            final String _tmpPlot;
            if (_cursor.isNull(_cursorIndexOfPlot)) {
              _tmpPlot = null;
            } else {
              _tmpPlot = _cursor.getString(_cursorIndexOfPlot);
            }
            final String _tmpCast;
            if (_cursor.isNull(_cursorIndexOfCast)) {
              _tmpCast = null;
            } else {
              _tmpCast = _cursor.getString(_cursorIndexOfCast);
            }
            final String _tmpDirector;
            if (_cursor.isNull(_cursorIndexOfDirector)) {
              _tmpDirector = null;
            } else {
              _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
            }
            final String _tmpGenre;
            if (_cursor.isNull(_cursorIndexOfGenre)) {
              _tmpGenre = null;
            } else {
              _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
            }
            final String _tmpReleaseDate;
            if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
              _tmpReleaseDate = null;
            } else {
              _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
            }
            final String _tmpLastModified;
            if (_cursor.isNull(_cursorIndexOfLastModified)) {
              _tmpLastModified = null;
            } else {
              _tmpLastModified = _cursor.getString(_cursorIndexOfLastModified);
            }
            final String _tmpRating;
            if (_cursor.isNull(_cursorIndexOfRating)) {
              _tmpRating = null;
            } else {
              _tmpRating = _cursor.getString(_cursorIndexOfRating);
            }
            final double _tmpRating5based;
            _tmpRating5based = _cursor.getDouble(_cursorIndexOfRating5based);
            final String _tmpBackdropPathJson;
            if (_cursor.isNull(_cursorIndexOfBackdropPathJson)) {
              _tmpBackdropPathJson = null;
            } else {
              _tmpBackdropPathJson = _cursor.getString(_cursorIndexOfBackdropPathJson);
            }
            final String _tmpYoutubeTrailer;
            if (_cursor.isNull(_cursorIndexOfYoutubeTrailer)) {
              _tmpYoutubeTrailer = null;
            } else {
              _tmpYoutubeTrailer = _cursor.getString(_cursorIndexOfYoutubeTrailer);
            }
            final String _tmpEpisodeRunTime;
            if (_cursor.isNull(_cursorIndexOfEpisodeRunTime)) {
              _tmpEpisodeRunTime = null;
            } else {
              _tmpEpisodeRunTime = _cursor.getString(_cursorIndexOfEpisodeRunTime);
            }
            final String _tmpCategoryId;
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            final boolean _tmpIsFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
            _tmpIsFavorite = _tmp != 0;
            final String _tmpTmdbPoster;
            if (_cursor.isNull(_cursorIndexOfTmdbPoster)) {
              _tmpTmdbPoster = null;
            } else {
              _tmpTmdbPoster = _cursor.getString(_cursorIndexOfTmdbPoster);
            }
            final double _tmpTmdbRating;
            _tmpTmdbRating = _cursor.getDouble(_cursorIndexOfTmdbRating);
            final long _tmpSavedAt;
            _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
            // Mapping is the same as in getByCategory, so both variants produce entities in
            // identical form.
            _item = new XtreamSeriesEntity(_tmpPlaylistId,_tmpSeriesId,_tmpNum,_tmpName,_tmpCover,_tmpPlot,_tmpCast,_tmpDirector,_tmpGenre,_tmpReleaseDate,_tmpLastModified,_tmpRating,_tmpRating5based,_tmpBackdropPathJson,_tmpYoutubeTrailer,_tmpEpisodeRunTime,_tmpCategoryId,_tmpIsFavorite,_tmpTmdbPoster,_tmpTmdbRating,_tmpSavedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled four-argument query is released here after its cursor closes.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the favourite series of a playlist, sorted by name.
  @Override
  public Object getFavorites(final String playlistId,
      final Continuation<? super List<XtreamSeriesEntity>> $completion) {
    // isFavorite=1 is a literal in the SQL, so only rows stored as exactly 1 match. The insert
    // bind and setFavorite both write 1 for true.
    final String _sql = "SELECT * FROM xtream_series WHERE playlistId=? AND isFavorite=1 ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only the playlist id is bound. The favourite filter needs no argument.
    _statement.bindString(_argIndex, playlistId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<XtreamSeriesEntity>>() {
      @Override
      public List<XtreamSeriesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
          final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfPlot = CursorUtil.getColumnIndexOrThrow(_cursor, "plot");
          final int _cursorIndexOfCast = CursorUtil.getColumnIndexOrThrow(_cursor, "cast");
          final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
          final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
          final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseDate");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRating5based = CursorUtil.getColumnIndexOrThrow(_cursor, "rating5based");
          final int _cursorIndexOfBackdropPathJson = CursorUtil.getColumnIndexOrThrow(_cursor, "backdropPathJson");
          final int _cursorIndexOfYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeTrailer");
          final int _cursorIndexOfEpisodeRunTime = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeRunTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
          final int _cursorIndexOfTmdbPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbPoster");
          final int _cursorIndexOfTmdbRating = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbRating");
          final int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAt");
          // A playlist with no favourites gives an empty list.
          final List<XtreamSeriesEntity> _result = new ArrayList<XtreamSeriesEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final XtreamSeriesEntity _item;
            final String _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
            final int _tmpSeriesId;
            _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
            final int _tmpNum;
            _tmpNum = _cursor.getInt(_cursorIndexOfNum);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCover;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmpCover = null;
            } else {
              _tmpCover = _cursor.getString(_cursorIndexOfCover);
            }
            final String _tmpPlot;
            if (_cursor.isNull(_cursorIndexOfPlot)) {
              _tmpPlot = null;
            } else {
              _tmpPlot = _cursor.getString(_cursorIndexOfPlot);
            }
            final String _tmpCast;
            if (_cursor.isNull(_cursorIndexOfCast)) {
              _tmpCast = null;
            } else {
              _tmpCast = _cursor.getString(_cursorIndexOfCast);
            }
            final String _tmpDirector;
            if (_cursor.isNull(_cursorIndexOfDirector)) {
              _tmpDirector = null;
            } else {
              _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
            }
            final String _tmpGenre;
            if (_cursor.isNull(_cursorIndexOfGenre)) {
              _tmpGenre = null;
            } else {
              _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
            }
            final String _tmpReleaseDate;
            if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
              _tmpReleaseDate = null;
            } else {
              _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
            }
            final String _tmpLastModified;
            if (_cursor.isNull(_cursorIndexOfLastModified)) {
              _tmpLastModified = null;
            } else {
              _tmpLastModified = _cursor.getString(_cursorIndexOfLastModified);
            }
            final String _tmpRating;
            if (_cursor.isNull(_cursorIndexOfRating)) {
              _tmpRating = null;
            } else {
              _tmpRating = _cursor.getString(_cursorIndexOfRating);
            }
            final double _tmpRating5based;
            _tmpRating5based = _cursor.getDouble(_cursorIndexOfRating5based);
            final String _tmpBackdropPathJson;
            if (_cursor.isNull(_cursorIndexOfBackdropPathJson)) {
              _tmpBackdropPathJson = null;
            } else {
              _tmpBackdropPathJson = _cursor.getString(_cursorIndexOfBackdropPathJson);
            }
            final String _tmpYoutubeTrailer;
            if (_cursor.isNull(_cursorIndexOfYoutubeTrailer)) {
              _tmpYoutubeTrailer = null;
            } else {
              _tmpYoutubeTrailer = _cursor.getString(_cursorIndexOfYoutubeTrailer);
            }
            final String _tmpEpisodeRunTime;
            if (_cursor.isNull(_cursorIndexOfEpisodeRunTime)) {
              _tmpEpisodeRunTime = null;
            } else {
              _tmpEpisodeRunTime = _cursor.getString(_cursorIndexOfEpisodeRunTime);
            }
            final String _tmpCategoryId;
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            final boolean _tmpIsFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
            // Every row here reads back as true, because the query already required the stored
            // value to be 1.
            _tmpIsFavorite = _tmp != 0;
            final String _tmpTmdbPoster;
            if (_cursor.isNull(_cursorIndexOfTmdbPoster)) {
              _tmpTmdbPoster = null;
            } else {
              _tmpTmdbPoster = _cursor.getString(_cursorIndexOfTmdbPoster);
            }
            final double _tmpTmdbRating;
            _tmpTmdbRating = _cursor.getDouble(_cursorIndexOfTmdbRating);
            final long _tmpSavedAt;
            _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
            // Rebuilt with the same column order as the other list queries.
            _item = new XtreamSeriesEntity(_tmpPlaylistId,_tmpSeriesId,_tmpNum,_tmpName,_tmpCover,_tmpPlot,_tmpCast,_tmpDirector,_tmpGenre,_tmpReleaseDate,_tmpLastModified,_tmpRating,_tmpRating5based,_tmpBackdropPathJson,_tmpYoutubeTrailer,_tmpEpisodeRunTime,_tmpCategoryId,_tmpIsFavorite,_tmpTmdbPoster,_tmpTmdbRating,_tmpSavedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Returns the pooled query after the cursor is closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Finds a playlist's series whose name matches a LIKE pattern, capped at limit results.
  @Override
  public Object search(final String playlistId, final String namePattern, final int limit,
      final Continuation<? super List<XtreamSeriesEntity>> $completion) {
    // namePattern is bound as given, with no wildcards added. Passing abc matches only names equal
    // to it apart from ASCII case, while %abc% matches any name containing it; % and _ in the
    // caller's text act as wildcards. SQLite's LIKE ignores ASCII case by default.
    final String _sql = "SELECT * FROM xtream_series WHERE playlistId=? AND name LIKE ? ORDER BY name ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, playlistId);
    _argIndex = 2;
    // The pattern takes the second placeholder, between the playlist id and the limit.
    _statement.bindString(_argIndex, namePattern);
    _argIndex = 3;
    // limit 0 returns nothing, and a negative limit lets SQLite return every match. Because the
    // ORDER BY is applied first, limit 10 returns the first ten matches by name.
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<XtreamSeriesEntity>>() {
      @Override
      public List<XtreamSeriesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
          final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfPlot = CursorUtil.getColumnIndexOrThrow(_cursor, "plot");
          final int _cursorIndexOfCast = CursorUtil.getColumnIndexOrThrow(_cursor, "cast");
          final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
          final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
          final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseDate");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRating5based = CursorUtil.getColumnIndexOrThrow(_cursor, "rating5based");
          final int _cursorIndexOfBackdropPathJson = CursorUtil.getColumnIndexOrThrow(_cursor, "backdropPathJson");
          final int _cursorIndexOfYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeTrailer");
          final int _cursorIndexOfEpisodeRunTime = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeRunTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
          final int _cursorIndexOfTmdbPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbPoster");
          final int _cursorIndexOfTmdbRating = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbRating");
          final int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAt");
          // Capacity is at most the limit when the limit is positive.
          final List<XtreamSeriesEntity> _result = new ArrayList<XtreamSeriesEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final XtreamSeriesEntity _item;
            final String _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
            final int _tmpSeriesId;
            _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
            final int _tmpNum;
            _tmpNum = _cursor.getInt(_cursorIndexOfNum);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCover;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmpCover = null;
            } else {
              _tmpCover = _cursor.getString(_cursorIndexOfCover);
            }
            final String _tmpPlot;
            if (_cursor.isNull(_cursorIndexOfPlot)) {
              _tmpPlot = null;
            } else {
              _tmpPlot = _cursor.getString(_cursorIndexOfPlot);
            }
            final String _tmpCast;
            if (_cursor.isNull(_cursorIndexOfCast)) {
              _tmpCast = null;
            } else {
              _tmpCast = _cursor.getString(_cursorIndexOfCast);
            }
            final String _tmpDirector;
            if (_cursor.isNull(_cursorIndexOfDirector)) {
              _tmpDirector = null;
            } else {
              _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
            }
            final String _tmpGenre;
            if (_cursor.isNull(_cursorIndexOfGenre)) {
              _tmpGenre = null;
            } else {
              _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
            }
            final String _tmpReleaseDate;
            if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
              _tmpReleaseDate = null;
            } else {
              _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
            }
            final String _tmpLastModified;
            if (_cursor.isNull(_cursorIndexOfLastModified)) {
              _tmpLastModified = null;
            } else {
              _tmpLastModified = _cursor.getString(_cursorIndexOfLastModified);
            }
            final String _tmpRating;
            if (_cursor.isNull(_cursorIndexOfRating)) {
              _tmpRating = null;
            } else {
              _tmpRating = _cursor.getString(_cursorIndexOfRating);
            }
            final double _tmpRating5based;
            _tmpRating5based = _cursor.getDouble(_cursorIndexOfRating5based);
            final String _tmpBackdropPathJson;
            if (_cursor.isNull(_cursorIndexOfBackdropPathJson)) {
              _tmpBackdropPathJson = null;
            } else {
              _tmpBackdropPathJson = _cursor.getString(_cursorIndexOfBackdropPathJson);
            }
            final String _tmpYoutubeTrailer;
            if (_cursor.isNull(_cursorIndexOfYoutubeTrailer)) {
              _tmpYoutubeTrailer = null;
            } else {
              _tmpYoutubeTrailer = _cursor.getString(_cursorIndexOfYoutubeTrailer);
            }
            final String _tmpEpisodeRunTime;
            if (_cursor.isNull(_cursorIndexOfEpisodeRunTime)) {
              _tmpEpisodeRunTime = null;
            } else {
              _tmpEpisodeRunTime = _cursor.getString(_cursorIndexOfEpisodeRunTime);
            }
            final String _tmpCategoryId;
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            final boolean _tmpIsFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
            _tmpIsFavorite = _tmp != 0;
            final String _tmpTmdbPoster;
            if (_cursor.isNull(_cursorIndexOfTmdbPoster)) {
              _tmpTmdbPoster = null;
            } else {
              _tmpTmdbPoster = _cursor.getString(_cursorIndexOfTmdbPoster);
            }
            final double _tmpTmdbRating;
            _tmpTmdbRating = _cursor.getDouble(_cursorIndexOfTmdbRating);
            final long _tmpSavedAt;
            _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
            // Search results use the same entity mapping as the full lists.
            _item = new XtreamSeriesEntity(_tmpPlaylistId,_tmpSeriesId,_tmpNum,_tmpName,_tmpCover,_tmpPlot,_tmpCast,_tmpDirector,_tmpGenre,_tmpReleaseDate,_tmpLastModified,_tmpRating,_tmpRating5based,_tmpBackdropPathJson,_tmpYoutubeTrailer,_tmpEpisodeRunTime,_tmpCategoryId,_tmpIsFavorite,_tmpTmdbPoster,_tmpTmdbRating,_tmpSavedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query is released after the cursor is closed, on success or failure.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the ids of a playlist's favourite series as strings.
  @Override
  public Object getFavoriteIds(final String playlistId,
      final Continuation<? super List<String>> $completion) {
    // CAST turns the integer id into text, so seriesId 42 comes back as "42". There is no ORDER
    // BY, so callers should not rely on the order of the ids.
    final String _sql = "SELECT CAST(seriesId AS TEXT) FROM xtream_series WHERE playlistId=? AND isFavorite=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only the playlist id is bound. The favourite test is the same literal 1 used by
    // getFavorites.
    _statement.bindString(_argIndex, playlistId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // No column lookup is needed: the single selected column is read by position 0.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // Each row's text id is added as is. A playlist with no favourites returns an empty
            // list.
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed and then the query released, in the same order as every other
          // read.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reports whether the playlist has at least one stored series.
  @Override
  public Object hasAny(final String playlistId, final Continuation<? super Boolean> $completion) {
    // COUNT(*)>0 evaluates to 1 or 0 in a single row. For example, 3 rows give 1, which becomes
    // true below.
    final String _sql = "SELECT COUNT(*)>0 FROM xtream_series WHERE playlistId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, playlistId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // If the cursor has no row at all, the result falls back to false.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            // Only 0 maps to false, so the comparison's result of 1 reads as true.
            _result = _tmp != 0;
          } else {
            _result = false;
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled one-argument query is released after the cursor is closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Sets or clears the favourite flag of one stored series.
  @Override
  public Object setFavorite(final String playlistId, final int seriesId, final boolean isFavorite,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the shared UPDATE statement; every path below releases it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetFavorite.acquire();
        int _argIndex = 1;
        // The flag is converted to 1 or 0 exactly as the insert bind does, so the isFavorite=1
        // filters see the change.
        final int _tmp = isFavorite ? 1 : 0;
        // Arguments follow the SQL order: the SET value first, then the playlistId and seriesId
        // keys of the WHERE clause.
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindString(_argIndex, playlistId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, seriesId);
        try {
          // The transaction wraps the single UPDATE, so the flag change either commits or is
          // rolled back entirely.
          __db.beginTransaction();
          try {
            // The count of changed rows is ignored. Marking a series id that is not stored
            // completes without error and changes nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release frees the shared statement even if binding or execution threw.
          __preparedStmtOfSetFavorite.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes the TMDB poster and rating onto one stored series.
  @Override
  public Object updateTmdb(final String playlistId, final int seriesId, final String poster,
      final double rating, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the shared two-column UPDATE statement, prepared on first use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTmdb.acquire();
        int _argIndex = 1;
        // A null poster binds SQL NULL, so reads afterwards return null for tmdbPoster. There is
        // no path that keeps the old poster.
        if (poster == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, poster);
        }
        _argIndex = 2;
        // rating is a primitive double and is always written, alongside the poster.
        _stmt.bindDouble(_argIndex, rating);
        _argIndex = 3;
        _stmt.bindString(_argIndex, playlistId);
        _argIndex = 4;
        // The last two placeholders identify the row: playlistId third, seriesId fourth.
        _stmt.bindLong(_argIndex, seriesId);
        try {
          __db.beginTransaction();
          try {
            // If no row matches, the update changes nothing and no row is created for the series.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release in the outer finally frees the statement whether or not the transaction
          // committed.
          __preparedStmtOfUpdateTmdb.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns an empty list because every column here maps to a String, int, long, double or boolean
  // that the bind and cursor calls handle directly, so this DAO uses no type-converter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
