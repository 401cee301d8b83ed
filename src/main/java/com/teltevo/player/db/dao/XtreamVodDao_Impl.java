/*
 * Stores and reads video-on-demand rows of the xtream_vod table in a Room database, with each row
 * scoped to one playlistId. Writes go through a shared insertion adapter or one of three reusable
 * UPDATE/DELETE statements, and each write runs in its own transaction that commits only if every
 * step succeeds. Reads acquire a pooled RoomSQLiteQuery, bind the playlist id and any filters, map
 * each cursor row into an XtreamVodEntity, and release the cursor and query in a finally block.
 * Every method returns through CoroutinesRoom.execute, so callers use it as a suspending call and
 * the SQL runs off the caller's coroutine context.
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
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.teltevo.player.db.entity.XtreamVodEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements every XtreamVodDao operation by hand-mapping between SQL columns and XtreamVodEntity
 * fields, so a change to the entity's fields or constructor needs matching edits in the insert
 * binder and in each row-mapping loop below.
 */
public final class XtreamVodDao_Impl implements XtreamVodDao {
   /**
    * Database that all statements and transactions in this class run against; the constructor also
    * passes it to each statement helper.
    */
   private final RoomDatabase __db;
   /**
    * Built once in the constructor and reused by insertAll for every batch; it holds the INSERT OR
    * REPLACE text and the binder that maps entity getters to its 15 placeholders.
    */
   private final EntityInsertionAdapter __insertionAdapterOfXtreamVodEntity;
   /**
    * Compiled once and lent out per call through acquire/release, so concurrent setFavorite calls
    * share this one helper rather than each recompiling the UPDATE.
    */
   private final SharedSQLiteStatement __preparedStmtOfSetFavorite;
   /**
    * Shared UPDATE helper for updateRating; it changes only cachedRating and leaves every other
    * column of the matched row as it was.
    */
   private final SharedSQLiteStatement __preparedStmtOfUpdateRating;
   /**
    * Shared DELETE helper for deletePlaylist; it removes every row of one playlist in a single
    * statement.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeletePlaylist;

   /**
    * Wires the four statement helpers to the given database; no SQL runs here, because each helper
    * only compiles its query when it is first used.
    */
   public XtreamVodDao_Impl(RoomDatabase __db) {
      super();
      this.__db = __db;
      // Binder for insertAll; its bind method fills placeholders 1 to 15 in exactly the order of
      // the column list in createQuery.
      this.__insertionAdapterOfXtreamVodEntity = new EntityInsertionAdapter<XtreamVodEntity>(__db) {
         public String createQuery() {
            // OR REPLACE means a new row that clashes with an existing row on a uniqueness
            // constraint of the table replaces that row, so values written earlier are overwritten
            // by this entity's values, including isFavorite and cachedRating.
            return "INSERT OR REPLACE INTO `xtream_vod` (`playlistId`,`streamId`,`num`,`name`,`streamIcon`,`rating`,`rating5based`,`added`,`categoryId`,`containerExtension`,`customSid`,`directSource`,`isFavorite`,`cachedRating`,`savedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         // Placeholder indices are 1-based and must line up with the column list above; for
         // example, index 9 is categoryId because it is the ninth column named.
         public void bind(SupportSQLiteStatement statement, XtreamVodEntity entity) {
            // playlistId, name, categoryId and containerExtension are bound with no null check, so
            // the entity must supply non-null values for these four columns.
            statement.bindString(1, entity.getPlaylistId());
            // The int stream id and num are widened to long, which is lossless, because SQLite
            // integer binding takes a long.
            statement.bindLong(2, (long)entity.getStreamId());
            statement.bindLong(3, (long)entity.getNum());
            statement.bindString(4, entity.getName());
            // Nullable text columns are bound as SQL NULL when the getter returns null; the read
            // methods below reverse this with isNull checks, so null survives the round trip.
            if (entity.getStreamIcon() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getStreamIcon());
            }

            if (entity.getRating() == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.getRating());
            }

            // rating5based is a double and is stored as a SQLite REAL with no null handling, so
            // the entity always carries a numeric value for it.
            statement.bindDouble(7, entity.getRating5based());
            if (entity.getAdded() == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, entity.getAdded());
            }

            statement.bindString(9, entity.getCategoryId());
            statement.bindString(10, entity.getContainerExtension());
            if (entity.getCustomSid() == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, entity.getCustomSid());
            }

            if (entity.getDirectSource() == null) {
               statement.bindNull(12);
            } else {
               statement.bindString(12, entity.getDirectSource());
            }

            // The boolean becomes 1 or 0; getFavorites and getFavoriteIds filter on isFavorite=1,
            // so any other stored truthy value would be missed by those queries even though the
            // readers treat every non-zero value as true.
            statement.bindLong(13, entity.isFavorite() ? 1L : 0L);
            // The float rating is widened to double for binding; getFloat narrows it back when
            // read, so a value such as 4.5f returns unchanged.
            statement.bindDouble(14, (double)entity.getCachedRating());
            // savedAt is bound as a plain long, and the reader returns it as the same long.
            statement.bindLong(15, entity.getSavedAt());
         }
      };
      // The three placeholders are filled in setFavorite in this order: the flag, then the
      // playlist id, then the stream id.
      this.__preparedStmtOfSetFavorite = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "UPDATE xtream_vod SET isFavorite=? WHERE playlistId=? AND streamId=?";
         }
      };
      // Placeholders are cachedRating, playlistId, streamId; a row is only touched when both ids
      // match.
      this.__preparedStmtOfUpdateRating = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "UPDATE xtream_vod SET cachedRating=? WHERE playlistId=? AND streamId=?";
         }
      };
      // The single placeholder is the playlist id, and every row carrying that id is removed.
      this.__preparedStmtOfDeletePlaylist = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "DELETE FROM xtream_vod WHERE playlistId=?";
         }
      };
   }

   /**
    * Inserts the whole list in one transaction, so if any row fails, none of the list stays
    * written; an empty list commits a transaction that changes nothing.
    */
   public Object insertAll(final List<XtreamVodEntity> items, Continuation<? super Unit> $completion) {
      // The true argument asks Room to run the callable inside a transaction, and the explicit
      // begin/end below nests within that.
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() {
               // The transaction must begin before any insert so that a failure part-way through
               // rolls back the rows already inserted from this list.
               XtreamVodDao_Impl.this.__db.beginTransaction();

               Unit result;
               try {
                  // The adapter binds and executes its INSERT OR REPLACE once per element, in list
                  // order, so if two elements clash on a uniqueness constraint the later one wins.
                  XtreamVodDao_Impl.this.__insertionAdapterOfXtreamVodEntity.insert(items);
                  // Marks the transaction for commit; it is reached only when every insert
                  // returned without throwing.
                  XtreamVodDao_Impl.this.__db.setTransactionSuccessful();
                  result = Unit.INSTANCE;
               } finally {
                  // Runs on success or failure; without the setTransactionSuccessful call above,
                  // this rolls back instead of committing, and the exception still propagates to
                  // the caller.
                  XtreamVodDao_Impl.this.__db.endTransaction();
               }

               return result;
            }
         }, $completion
      );
   }

   /**
    * Sets the isFavorite flag of the one row matching playlist pid and stream id; if no row
    * matches, nothing changes and no error is raised.
    */
   public Object setFavorite(final String pid, final int id, final boolean fav, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.__db, true,
         new Callable<Unit>() {
            public Unit call() {
               // Borrows the shared compiled statement; its parameters are bound before the
               // transaction starts, and the finally block at the end returns it whether or not
               // the update throws.
               SupportSQLiteStatement _stmt = XtreamVodDao_Impl.this.__preparedStmtOfSetFavorite.acquire();
               // Stores true as 1 and false as 0, the same encoding the insert binder uses, so
               // getFavorites will find rows set to 1 here.
               _stmt.bindLong(1, fav ? 1L : 0L);
               _stmt.bindString(2, pid);
               _stmt.bindLong(3, (long)id);

               Unit result;
               try {
                  // The inner try commits only after the UPDATE succeeds; the outer try exists
                  // solely so the statement is released even when beginTransaction or the update
                  // throws.
                  XtreamVodDao_Impl.this.__db.beginTransaction();

                  try {
                     // The affected-row count is discarded, so callers cannot tell from the result
                     // whether any row matched pid and id.
                     _stmt.executeUpdateDelete();
                     XtreamVodDao_Impl.this.__db.setTransactionSuccessful();
                     result = Unit.INSTANCE;
                  } finally {
                     XtreamVodDao_Impl.this.__db.endTransaction();
                  }
               } finally {
                  // Releasing hands the statement back to the shared helper; skipping it would
                  // keep that compiled statement marked as in use.
                  XtreamVodDao_Impl.this.__preparedStmtOfSetFavorite.release(_stmt);
               }

               return result;
            }
         },
         $completion
      );
   }

   /**
    * Writes rating into cachedRating for one row, following the same acquire, bind, transaction,
    * release order as setFavorite.
    */
   public Object updateRating(final String pid, final int id, final float rating, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.__db, true,
         new Callable<Unit>() {
            public Unit call() {
               SupportSQLiteStatement _stmt = XtreamVodDao_Impl.this.__preparedStmtOfUpdateRating.acquire();
               // The float is widened to double to match bindDouble; reading it back with getFloat
               // returns the same float.
               _stmt.bindDouble(1, (double)rating);
               _stmt.bindString(2, pid);
               _stmt.bindLong(3, (long)id);

               Unit result;
               try {
                  XtreamVodDao_Impl.this.__db.beginTransaction();

                  try {
                     // A missing row is not an error here; the update simply affects zero rows.
                     _stmt.executeUpdateDelete();
                     XtreamVodDao_Impl.this.__db.setTransactionSuccessful();
                     result = Unit.INSTANCE;
                  } finally {
                     XtreamVodDao_Impl.this.__db.endTransaction();
                  }
               } finally {
                  XtreamVodDao_Impl.this.__preparedStmtOfUpdateRating.release(_stmt);
               }

               return result;
            }
         },
         $completion
      );
   }

   /**
    * Removes every row whose playlistId equals pid in one statement inside a transaction; rows of
    * other playlists stay untouched.
    */
   public Object deletePlaylist(final String pid, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.__db, true,
         new Callable<Unit>() {
            public Unit call() {
               SupportSQLiteStatement _stmt = XtreamVodDao_Impl.this.__preparedStmtOfDeletePlaylist.acquire();
               _stmt.bindString(1, pid);

               Unit result;
               try {
                  XtreamVodDao_Impl.this.__db.beginTransaction();

                  try {
                     // When pid matches no rows the DELETE affects nothing and the method still
                     // completes normally.
                     _stmt.executeUpdateDelete();
                     XtreamVodDao_Impl.this.__db.setTransactionSuccessful();
                     result = Unit.INSTANCE;
                  } finally {
                     XtreamVodDao_Impl.this.__db.endTransaction();
                  }
               } finally {
                  XtreamVodDao_Impl.this.__preparedStmtOfDeletePlaylist.release(_stmt);
               }

               return result;
            }
         },
         $completion
      );
   }

   /**
    * Returns every row of playlist pid sorted by name, or an empty list if the playlist has no
    * rows.
    */
   public Object getAll(String pid, Continuation<? super List<XtreamVodEntity>> $completion) {
      // The 1 is the number of placeholders the pooled query object must hold; it has to match the
      // question marks in the SQL text.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM xtream_vod WHERE playlistId=? ORDER BY name ASC", 1);
      _statement.bindString(1, pid);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      // The false argument means this read runs without a wrapping transaction, unlike the write
      // methods above.
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<XtreamVodEntity>>() {
         public List<XtreamVodEntity> call() {
            // The cursor is opened here, and the finally block below closes it and releases the
            // pooled query even if the mapping throws.
            Cursor _cursor = DBUtil.query(XtreamVodDao_Impl.this.__db, _statement, false, null);

            List<XtreamVodEntity> entities;
            try {
               // Column positions are looked up once by name before the loop, and a missing column
               // throws here instead of yielding wrong values later; SELECT * means the positions
               // follow the table's column order.
               int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
               int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
               int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfStreamIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "streamIcon");
               int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
               int _cursorIndexOfRating5based = CursorUtil.getColumnIndexOrThrow(_cursor, "rating5based");
               int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
               int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
               int _cursorIndexOfContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "containerExtension");
               int _cursorIndexOfCustomSid = CursorUtil.getColumnIndexOrThrow(_cursor, "customSid");
               int _cursorIndexOfDirectSource = CursorUtil.getColumnIndexOrThrow(_cursor, "directSource");
               int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
               int _cursorIndexOfCachedRating = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedRating");
               int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAt");
               // Pre-sizes the list to the cursor's row count, so adding every row never has to
               // grow the array.
               List<XtreamVodEntity> _result = new ArrayList<>(_cursor.getCount());

               // Each row becomes exactly one entity, appended in cursor order, so the list keeps
               // the name ordering from the SQL.
               while(_cursor.moveToNext()) {
                  String _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
                  int _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
                  int _tmpNum = _cursor.getInt(_cursorIndexOfNum);
                  String _tmpName = _cursor.getString(_cursorIndexOfName);
                  String _tmpStreamIcon;
                  // Only the five nullable text columns are checked with isNull; the other columns
                  // are read directly, matching which values the insert binder may bind as NULL.
                  if (_cursor.isNull(_cursorIndexOfStreamIcon)) {
                     _tmpStreamIcon = null;
                  } else {
                     _tmpStreamIcon = _cursor.getString(_cursorIndexOfStreamIcon);
                  }

                  String _tmpRating;
                  if (_cursor.isNull(_cursorIndexOfRating)) {
                     _tmpRating = null;
                  } else {
                     _tmpRating = _cursor.getString(_cursorIndexOfRating);
                  }

                  double _tmpRating5based = _cursor.getDouble(_cursorIndexOfRating5based);
                  String _tmpAdded;
                  if (_cursor.isNull(_cursorIndexOfAdded)) {
                     _tmpAdded = null;
                  } else {
                     _tmpAdded = _cursor.getString(_cursorIndexOfAdded);
                  }

                  String _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                  String _tmpContainerExtension = _cursor.getString(_cursorIndexOfContainerExtension);
                  String _tmpCustomSid;
                  if (_cursor.isNull(_cursorIndexOfCustomSid)) {
                     _tmpCustomSid = null;
                  } else {
                     _tmpCustomSid = _cursor.getString(_cursorIndexOfCustomSid);
                  }

                  String _tmpDirectSource;
                  if (_cursor.isNull(_cursorIndexOfDirectSource)) {
                     _tmpDirectSource = null;
                  } else {
                     _tmpDirectSource = _cursor.getString(_cursorIndexOfDirectSource);
                  }

                  // Any non-zero stored value reads as true, so the 1 written by insert or
                  // setFavorite comes back as favorite.
                  boolean _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite) != 0;
                  // Read as float to match the entity field; the value was stored as a double
                  // widened from that same float.
                  float _tmpCachedRating = _cursor.getFloat(_cursorIndexOfCachedRating);
                  long _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
                  // Arguments follow the entity constructor's parameter order, which also matches
                  // the insert column order; reordering one without the others would put values
                  // into the wrong fields.
                  _result.add(new XtreamVodEntity(_tmpPlaylistId, _tmpStreamId, _tmpNum, _tmpName, _tmpStreamIcon, _tmpRating, _tmpRating5based, _tmpAdded, _tmpCategoryId, _tmpContainerExtension, _tmpCustomSid, _tmpDirectSource, _tmpIsFavorite, _tmpCachedRating, _tmpSavedAt));
               }

               entities = _result;
            } finally {
               // Closing the cursor first, then releasing the query, returns the query object to
               // Room's pool for reuse by later reads.
               _cursor.close();
               _statement.release();
            }

            return entities;
         }
      }, $completion);
   }

   /**
    * Returns one page of playlist pid's rows sorted by name; combine limit and offset to step
    * through pages.
    */
   public Object getAllPaged(String pid, int limit, int offset, Continuation<? super List<XtreamVodEntity>> $completion) {
      // Three placeholders: pid, then the LIMIT value, then the OFFSET value.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM xtream_vod WHERE playlistId=? ORDER BY name ASC LIMIT ? OFFSET ?", 3);
      _statement.bindString(1, pid);
      // For example, limit 50 with offset 100 skips the first 100 name-sorted rows and returns
      // rows 101 to 150, or fewer if the playlist is shorter.
      _statement.bindLong(2, (long)limit);
      _statement.bindLong(3, (long)offset);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      // Row mapping below is identical to getAll; only the bound query differs.
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<XtreamVodEntity>>() {
         public List<XtreamVodEntity> call() {
            Cursor _cursor = DBUtil.query(XtreamVodDao_Impl.this.__db, _statement, false, null);

            List<XtreamVodEntity> entities;
            try {
               int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
               int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
               int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfStreamIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "streamIcon");
               int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
               int _cursorIndexOfRating5based = CursorUtil.getColumnIndexOrThrow(_cursor, "rating5based");
               int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
               int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
               int _cursorIndexOfContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "containerExtension");
               int _cursorIndexOfCustomSid = CursorUtil.getColumnIndexOrThrow(_cursor, "customSid");
               int _cursorIndexOfDirectSource = CursorUtil.getColumnIndexOrThrow(_cursor, "directSource");
               int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
               int _cursorIndexOfCachedRating = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedRating");
               int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAt");
               List<XtreamVodEntity> _result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  String _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
                  int _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
                  int _tmpNum = _cursor.getInt(_cursorIndexOfNum);
                  String _tmpName = _cursor.getString(_cursorIndexOfName);
                  String _tmpStreamIcon;
                  if (_cursor.isNull(_cursorIndexOfStreamIcon)) {
                     _tmpStreamIcon = null;
                  } else {
                     _tmpStreamIcon = _cursor.getString(_cursorIndexOfStreamIcon);
                  }

                  String _tmpRating;
                  if (_cursor.isNull(_cursorIndexOfRating)) {
                     _tmpRating = null;
                  } else {
                     _tmpRating = _cursor.getString(_cursorIndexOfRating);
                  }

                  double _tmpRating5based = _cursor.getDouble(_cursorIndexOfRating5based);
                  String _tmpAdded;
                  if (_cursor.isNull(_cursorIndexOfAdded)) {
                     _tmpAdded = null;
                  } else {
                     _tmpAdded = _cursor.getString(_cursorIndexOfAdded);
                  }

                  String _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                  String _tmpContainerExtension = _cursor.getString(_cursorIndexOfContainerExtension);
                  String _tmpCustomSid;
                  if (_cursor.isNull(_cursorIndexOfCustomSid)) {
                     _tmpCustomSid = null;
                  } else {
                     _tmpCustomSid = _cursor.getString(_cursorIndexOfCustomSid);
                  }

                  String _tmpDirectSource;
                  if (_cursor.isNull(_cursorIndexOfDirectSource)) {
                     _tmpDirectSource = null;
                  } else {
                     _tmpDirectSource = _cursor.getString(_cursorIndexOfDirectSource);
                  }

                  boolean _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite) != 0;
                  float _tmpCachedRating = _cursor.getFloat(_cursorIndexOfCachedRating);
                  long _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
                  _result.add(new XtreamVodEntity(_tmpPlaylistId, _tmpStreamId, _tmpNum, _tmpName, _tmpStreamIcon, _tmpRating, _tmpRating5based, _tmpAdded, _tmpCategoryId, _tmpContainerExtension, _tmpCustomSid, _tmpDirectSource, _tmpIsFavorite, _tmpCachedRating, _tmpSavedAt));
               }

               entities = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return entities;
         }
      }, $completion);
   }

   /**
    * Returns all rows of playlist pid whose categoryId equals catId exactly, sorted by name; an
    * unknown category yields an empty list.
    */
   public Object getByCategory(String pid, String catId, Continuation<? super List<XtreamVodEntity>> $completion) {
      // Both filters must match, so the same category id under another playlist is excluded.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM xtream_vod WHERE playlistId=? AND categoryId=? ORDER BY name ASC", 2);
      _statement.bindString(1, pid);
      _statement.bindString(2, catId);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      // Runs as a plain read, and every row is mapped into an entity in the same way as in getAll.
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<XtreamVodEntity>>() {
         public List<XtreamVodEntity> call() {
            Cursor _cursor = DBUtil.query(XtreamVodDao_Impl.this.__db, _statement, false, null);

            List<XtreamVodEntity> entities;
            try {
               int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
               int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
               int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfStreamIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "streamIcon");
               int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
               int _cursorIndexOfRating5based = CursorUtil.getColumnIndexOrThrow(_cursor, "rating5based");
               int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
               int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
               int _cursorIndexOfContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "containerExtension");
               int _cursorIndexOfCustomSid = CursorUtil.getColumnIndexOrThrow(_cursor, "customSid");
               int _cursorIndexOfDirectSource = CursorUtil.getColumnIndexOrThrow(_cursor, "directSource");
               int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
               int _cursorIndexOfCachedRating = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedRating");
               int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAt");
               List<XtreamVodEntity> _result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  String _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
                  int _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
                  int _tmpNum = _cursor.getInt(_cursorIndexOfNum);
                  String _tmpName = _cursor.getString(_cursorIndexOfName);
                  String _tmpStreamIcon;
                  if (_cursor.isNull(_cursorIndexOfStreamIcon)) {
                     _tmpStreamIcon = null;
                  } else {
                     _tmpStreamIcon = _cursor.getString(_cursorIndexOfStreamIcon);
                  }

                  String _tmpRating;
                  if (_cursor.isNull(_cursorIndexOfRating)) {
                     _tmpRating = null;
                  } else {
                     _tmpRating = _cursor.getString(_cursorIndexOfRating);
                  }

                  double _tmpRating5based = _cursor.getDouble(_cursorIndexOfRating5based);
                  String _tmpAdded;
                  if (_cursor.isNull(_cursorIndexOfAdded)) {
                     _tmpAdded = null;
                  } else {
                     _tmpAdded = _cursor.getString(_cursorIndexOfAdded);
                  }

                  String _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                  String _tmpContainerExtension = _cursor.getString(_cursorIndexOfContainerExtension);
                  String _tmpCustomSid;
                  if (_cursor.isNull(_cursorIndexOfCustomSid)) {
                     _tmpCustomSid = null;
                  } else {
                     _tmpCustomSid = _cursor.getString(_cursorIndexOfCustomSid);
                  }

                  String _tmpDirectSource;
                  if (_cursor.isNull(_cursorIndexOfDirectSource)) {
                     _tmpDirectSource = null;
                  } else {
                     _tmpDirectSource = _cursor.getString(_cursorIndexOfDirectSource);
                  }

                  boolean _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite) != 0;
                  float _tmpCachedRating = _cursor.getFloat(_cursorIndexOfCachedRating);
                  long _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
                  _result.add(new XtreamVodEntity(_tmpPlaylistId, _tmpStreamId, _tmpNum, _tmpName, _tmpStreamIcon, _tmpRating, _tmpRating5based, _tmpAdded, _tmpCategoryId, _tmpContainerExtension, _tmpCustomSid, _tmpDirectSource, _tmpIsFavorite, _tmpCachedRating, _tmpSavedAt));
               }

               entities = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return entities;
         }
      }, $completion);
   }

   /**
    * Combines the category filter with paging, binding four values in the order pid, catId, limit,
    * offset.
    */
   public Object getByCategoryPaged(String pid, String catId, int limit, int offset, Continuation<? super List<XtreamVodEntity>> $completion) {
      // ORDER BY comes before LIMIT and OFFSET, so pages are cut from the name-sorted,
      // category-filtered rows, and consecutive offsets give non-overlapping pages as long as the
      // rows don't change between calls.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM xtream_vod WHERE playlistId=? AND categoryId=? ORDER BY name ASC LIMIT ? OFFSET ?", 4);
      _statement.bindString(1, pid);
      _statement.bindString(2, catId);
      _statement.bindLong(3, (long)limit);
      _statement.bindLong(4, (long)offset);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      // Mapping from cursor to entity is the same as the other list reads.
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<XtreamVodEntity>>() {
         public List<XtreamVodEntity> call() {
            Cursor _cursor = DBUtil.query(XtreamVodDao_Impl.this.__db, _statement, false, null);

            List<XtreamVodEntity> entities;
            try {
               int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
               int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
               int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfStreamIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "streamIcon");
               int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
               int _cursorIndexOfRating5based = CursorUtil.getColumnIndexOrThrow(_cursor, "rating5based");
               int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
               int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
               int _cursorIndexOfContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "containerExtension");
               int _cursorIndexOfCustomSid = CursorUtil.getColumnIndexOrThrow(_cursor, "customSid");
               int _cursorIndexOfDirectSource = CursorUtil.getColumnIndexOrThrow(_cursor, "directSource");
               int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
               int _cursorIndexOfCachedRating = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedRating");
               int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAt");
               List<XtreamVodEntity> _result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  String _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
                  int _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
                  int _tmpNum = _cursor.getInt(_cursorIndexOfNum);
                  String _tmpName = _cursor.getString(_cursorIndexOfName);
                  String _tmpStreamIcon;
                  if (_cursor.isNull(_cursorIndexOfStreamIcon)) {
                     _tmpStreamIcon = null;
                  } else {
                     _tmpStreamIcon = _cursor.getString(_cursorIndexOfStreamIcon);
                  }

                  String _tmpRating;
                  if (_cursor.isNull(_cursorIndexOfRating)) {
                     _tmpRating = null;
                  } else {
                     _tmpRating = _cursor.getString(_cursorIndexOfRating);
                  }

                  double _tmpRating5based = _cursor.getDouble(_cursorIndexOfRating5based);
                  String _tmpAdded;
                  if (_cursor.isNull(_cursorIndexOfAdded)) {
                     _tmpAdded = null;
                  } else {
                     _tmpAdded = _cursor.getString(_cursorIndexOfAdded);
                  }

                  String _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                  String _tmpContainerExtension = _cursor.getString(_cursorIndexOfContainerExtension);
                  String _tmpCustomSid;
                  if (_cursor.isNull(_cursorIndexOfCustomSid)) {
                     _tmpCustomSid = null;
                  } else {
                     _tmpCustomSid = _cursor.getString(_cursorIndexOfCustomSid);
                  }

                  String _tmpDirectSource;
                  if (_cursor.isNull(_cursorIndexOfDirectSource)) {
                     _tmpDirectSource = null;
                  } else {
                     _tmpDirectSource = _cursor.getString(_cursorIndexOfDirectSource);
                  }

                  boolean _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite) != 0;
                  float _tmpCachedRating = _cursor.getFloat(_cursorIndexOfCachedRating);
                  long _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
                  _result.add(new XtreamVodEntity(_tmpPlaylistId, _tmpStreamId, _tmpNum, _tmpName, _tmpStreamIcon, _tmpRating, _tmpRating5based, _tmpAdded, _tmpCategoryId, _tmpContainerExtension, _tmpCustomSid, _tmpDirectSource, _tmpIsFavorite, _tmpCachedRating, _tmpSavedAt));
               }

               entities = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return entities;
         }
      }, $completion);
   }

   /**
    * Returns full entities for the rows of playlist pid stored with isFavorite exactly 1, sorted
    * by name.
    */
   public Object getFavorites(String pid, Continuation<? super List<XtreamVodEntity>> $completion) {
      // The literal 1 matches the value setFavorite and the insert binder write for true.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM xtream_vod WHERE playlistId=? AND isFavorite=1 ORDER BY name ASC", 1);
      _statement.bindString(1, pid);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      // Same cursor-to-entity mapping as getAll; every entity returned will have isFavorite set to
      // true.
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<XtreamVodEntity>>() {
         public List<XtreamVodEntity> call() {
            Cursor _cursor = DBUtil.query(XtreamVodDao_Impl.this.__db, _statement, false, null);

            List<XtreamVodEntity> entities;
            try {
               int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
               int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
               int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfStreamIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "streamIcon");
               int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
               int _cursorIndexOfRating5based = CursorUtil.getColumnIndexOrThrow(_cursor, "rating5based");
               int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
               int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
               int _cursorIndexOfContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "containerExtension");
               int _cursorIndexOfCustomSid = CursorUtil.getColumnIndexOrThrow(_cursor, "customSid");
               int _cursorIndexOfDirectSource = CursorUtil.getColumnIndexOrThrow(_cursor, "directSource");
               int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
               int _cursorIndexOfCachedRating = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedRating");
               int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAt");
               List<XtreamVodEntity> _result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  String _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
                  int _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
                  int _tmpNum = _cursor.getInt(_cursorIndexOfNum);
                  String _tmpName = _cursor.getString(_cursorIndexOfName);
                  String _tmpStreamIcon;
                  if (_cursor.isNull(_cursorIndexOfStreamIcon)) {
                     _tmpStreamIcon = null;
                  } else {
                     _tmpStreamIcon = _cursor.getString(_cursorIndexOfStreamIcon);
                  }

                  String _tmpRating;
                  if (_cursor.isNull(_cursorIndexOfRating)) {
                     _tmpRating = null;
                  } else {
                     _tmpRating = _cursor.getString(_cursorIndexOfRating);
                  }

                  double _tmpRating5based = _cursor.getDouble(_cursorIndexOfRating5based);
                  String _tmpAdded;
                  if (_cursor.isNull(_cursorIndexOfAdded)) {
                     _tmpAdded = null;
                  } else {
                     _tmpAdded = _cursor.getString(_cursorIndexOfAdded);
                  }

                  String _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                  String _tmpContainerExtension = _cursor.getString(_cursorIndexOfContainerExtension);
                  String _tmpCustomSid;
                  if (_cursor.isNull(_cursorIndexOfCustomSid)) {
                     _tmpCustomSid = null;
                  } else {
                     _tmpCustomSid = _cursor.getString(_cursorIndexOfCustomSid);
                  }

                  String _tmpDirectSource;
                  if (_cursor.isNull(_cursorIndexOfDirectSource)) {
                     _tmpDirectSource = null;
                  } else {
                     _tmpDirectSource = _cursor.getString(_cursorIndexOfDirectSource);
                  }

                  boolean _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite) != 0;
                  float _tmpCachedRating = _cursor.getFloat(_cursorIndexOfCachedRating);
                  long _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
                  _result.add(new XtreamVodEntity(_tmpPlaylistId, _tmpStreamId, _tmpNum, _tmpName, _tmpStreamIcon, _tmpRating, _tmpRating5based, _tmpAdded, _tmpCategoryId, _tmpContainerExtension, _tmpCustomSid, _tmpDirectSource, _tmpIsFavorite, _tmpCachedRating, _tmpSavedAt));
               }

               entities = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return entities;
         }
      }, $completion);
   }

   /**
    * Returns only the stream ids of favorite rows in playlist pid, as strings, in no guaranteed
    * order because the SQL has no ORDER BY.
    */
   public Object getFavoriteIds(String pid, Continuation<? super List<String>> $completion) {
      // CAST turns the integer stream id into text inside SQLite, so a stream id of 42 comes back
      // as the string "42".
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT CAST(streamId AS TEXT) FROM xtream_vod WHERE playlistId=? AND isFavorite=1", 1);
      _statement.bindString(1, pid);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<String>>() {
         public List<String> call() {
            Cursor _cursor = DBUtil.query(XtreamVodDao_Impl.this.__db, _statement, false, null);

            List<String> ids;
            try {
               // This query returns one unnamed column, so it is read by position 0 instead of by
               // a name lookup.
               List<String> _result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  // Each row yields one id string, appended in cursor order.
                  String _item = _cursor.getString(0);
                  _result.add(_item);
               }

               ids = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return ids;
         }
      }, $completion);
   }

   /**
    * Returns at most limit rows of playlist pid whose name matches a LIKE pattern, sorted by name.
    */
   public Object search(String pid, String catId, int limit, Continuation<? super List<XtreamVodEntity>> $completion) {
      // The pattern is compared against name, not categoryId, and SQLite's LIKE is
      // case-insensitive for ASCII letters by default.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM xtream_vod WHERE playlistId=? AND name LIKE ? ORDER BY name ASC LIMIT ?", 3);
      _statement.bindString(1, pid);
      // The second argument is bound unchanged as the LIKE pattern, so any % or _ wildcards must
      // already be in it; for example, "%news%" matches any name containing "news".
      _statement.bindString(2, catId);
      // A limit of 10 returns the first 10 matching names in sorted order.
      _statement.bindLong(3, (long)limit);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<XtreamVodEntity>>() {
         public List<XtreamVodEntity> call() {
            Cursor _cursor = DBUtil.query(XtreamVodDao_Impl.this.__db, _statement, false, null);

            List<XtreamVodEntity> entities;
            try {
               int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
               int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
               int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfStreamIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "streamIcon");
               int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
               int _cursorIndexOfRating5based = CursorUtil.getColumnIndexOrThrow(_cursor, "rating5based");
               int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
               int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
               int _cursorIndexOfContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "containerExtension");
               int _cursorIndexOfCustomSid = CursorUtil.getColumnIndexOrThrow(_cursor, "customSid");
               int _cursorIndexOfDirectSource = CursorUtil.getColumnIndexOrThrow(_cursor, "directSource");
               int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
               int _cursorIndexOfCachedRating = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedRating");
               int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAt");
               List<XtreamVodEntity> _result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  String _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
                  int _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
                  int _tmpNum = _cursor.getInt(_cursorIndexOfNum);
                  String _tmpName = _cursor.getString(_cursorIndexOfName);
                  String _tmpStreamIcon;
                  if (_cursor.isNull(_cursorIndexOfStreamIcon)) {
                     _tmpStreamIcon = null;
                  } else {
                     _tmpStreamIcon = _cursor.getString(_cursorIndexOfStreamIcon);
                  }

                  String _tmpRating;
                  if (_cursor.isNull(_cursorIndexOfRating)) {
                     _tmpRating = null;
                  } else {
                     _tmpRating = _cursor.getString(_cursorIndexOfRating);
                  }

                  double _tmpRating5based = _cursor.getDouble(_cursorIndexOfRating5based);
                  String _tmpAdded;
                  if (_cursor.isNull(_cursorIndexOfAdded)) {
                     _tmpAdded = null;
                  } else {
                     _tmpAdded = _cursor.getString(_cursorIndexOfAdded);
                  }

                  String _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                  String _tmpContainerExtension = _cursor.getString(_cursorIndexOfContainerExtension);
                  String _tmpCustomSid;
                  if (_cursor.isNull(_cursorIndexOfCustomSid)) {
                     _tmpCustomSid = null;
                  } else {
                     _tmpCustomSid = _cursor.getString(_cursorIndexOfCustomSid);
                  }

                  String _tmpDirectSource;
                  if (_cursor.isNull(_cursorIndexOfDirectSource)) {
                     _tmpDirectSource = null;
                  } else {
                     _tmpDirectSource = _cursor.getString(_cursorIndexOfDirectSource);
                  }

                  boolean _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite) != 0;
                  float _tmpCachedRating = _cursor.getFloat(_cursorIndexOfCachedRating);
                  long _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
                  _result.add(new XtreamVodEntity(_tmpPlaylistId, _tmpStreamId, _tmpNum, _tmpName, _tmpStreamIcon, _tmpRating, _tmpRating5based, _tmpAdded, _tmpCategoryId, _tmpContainerExtension, _tmpCustomSid, _tmpDirectSource, _tmpIsFavorite, _tmpCachedRating, _tmpSavedAt));
               }

               entities = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return entities;
         }
      }, $completion);
   }

   /**
    * Returns the number of rows stored for playlist pid, or 0 when there are none.
    */
   public Object count(String pid, Continuation<? super Integer> $completion) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM xtream_vod WHERE playlistId=?", 1);
      _statement.bindString(1, pid);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      // Runs as a non-transactional read on Room's executor, like the other queries.
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<Integer>() {
         public Integer call() {
            Cursor _cursor = DBUtil.query(XtreamVodDao_Impl.this.__db, _statement, false, null);

            Integer count;
            try {
               Integer _result;
               // COUNT(*) always produces one row, so the else branch giving 0 is only reached if
               // the cursor unexpectedly has no rows.
               if (_cursor.moveToFirst()) {
                  // The column has no name, so position 0 is read directly.
                  _result = _cursor.getInt(0);
               } else {
                  _result = 0;
               }

               count = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return count;
         }
      }, $completion);
   }

   /**
    * Reports whether playlist pid has at least one stored row.
    */
   public Object hasAny(String pid, Continuation<? super Boolean> $completion) {
      // SQLite evaluates the comparison itself and returns 1 or 0 in a single row.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*)>0 FROM xtream_vod WHERE playlistId=?", 1);
      _statement.bindString(1, pid);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<Boolean>() {
         public Boolean call() {
            Cursor _cursor = DBUtil.query(XtreamVodDao_Impl.this.__db, _statement, false, null);

            Boolean hasRows;
            try {
               Boolean _result;
               if (_cursor.moveToFirst()) {
                  // The 1 or 0 from SQL becomes true or false here; an empty cursor falls through
                  // to false.
                  Integer _tmp = _cursor.getInt(0);
                  _result = _tmp != 0;
               } else {
                  _result = false;
               }

               hasRows = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return hasRows;
         }
      }, $completion);
   }

   /**
    * No type converters are needed because every column maps directly to a string, integer,
    * double, float, long or boolean.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
