/*
 * Implements CacheMetaDao on a RoomDatabase. Each method runs its SQL through
 * CoroutinesRoom.execute and returns that call's result for the supplied Continuation. Writes
 * reuse statements built once in the constructor: each write borrows its statement, binds the
 * arguments, and runs inside a transaction. The statement goes back in an outer finally. The
 * lookup instead takes a pooled RoomSQLiteQuery and maps at most one cursor row into a
 * CacheMetaEntity.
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

import com.teltevo.player.db.entity.CacheMetaEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CacheMetaDao_Impl implements CacheMetaDao {

	private final RoomDatabase __db;

	private final EntityInsertionAdapter __insertionAdapterOfCacheMetaEntity;

	private final SharedSQLiteStatement __preparedStmtOfDeletePlaylist;

	private final SharedSQLiteStatement __preparedStmtOfDelete;

	/**
	 * The insert adapter and both delete statements are built once here and shared by every later
	 * call on this instance.
	 */
	public CacheMetaDao_Impl(RoomDatabase r2) {

		this.__insertionAdapterOfCacheMetaEntity = 

			new EntityInsertionAdapter<CacheMetaEntity>(r2) {

				@Override
				public void bind(SupportSQLiteStatement statement, CacheMetaEntity entity) {
					// Bind indexes 1 to 4 follow the column order in createQuery; changing one
					// without the other writes values into the wrong columns.
					statement.bindString(1, entity.getPlaylistId());
					statement.bindString(2, entity.getType());
					statement.bindLong(3, entity.getSavedAt());
					statement.bindLong(4, entity.getCount());
				}

				@Override
				public String createQuery() {
					return "INSERT OR REPLACE INTO `cache_meta` (`playlistId`,`type`,`savedAt`,`count`) VALUES (?,?,?,?)";
				}

			};

		this.__preparedStmtOfDeletePlaylist = 

			new SharedSQLiteStatement(r2) {

				@Override
				public String createQuery() {
					return "DELETE FROM cache_meta WHERE playlistId=?";
				}

			};

		this.__preparedStmtOfDelete = 

			new SharedSQLiteStatement(r2) {

				@Override
				public String createQuery() {
					return "DELETE FROM cache_meta WHERE playlistId=? AND type=?";
				}

			};

		this.__db = r2;

	}

	@Override
	public Object delete(String playlistId, String type, Continuation<? super Unit> cs) {

		return CoroutinesRoom.execute(this.__db, true, new Callable() {
		

				@Override

				public Unit call() throws Exception {

					// acquire lends the shared statement to this call; the outer finally always
					// returns it with release, even when the update throws.
					SupportSQLiteStatement statement = CacheMetaDao_Impl.this.__preparedStmtOfDelete.acquire();

					statement.bindString(1, playlistId);

					statement.bindString(2, type);

					try {

						// Calling setTransactionSuccessful before endTransaction commits the
						// delete; if executeUpdateDelete throws, that call is skipped.
						CacheMetaDao_Impl.this.__db.beginTransaction();

						try {

							statement.executeUpdateDelete();

							CacheMetaDao_Impl.this.__db.setTransactionSuccessful();

							return Unit.INSTANCE;

						} finally {

							// Ending without the success mark rolls the transaction back.
							CacheMetaDao_Impl.this.__db.endTransaction();

						}

					} finally {

						CacheMetaDao_Impl.this.__preparedStmtOfDelete.release(statement);

					}

				}

		}, cs);

	}

	@Override
	public Object deletePlaylist(String str, Continuation<? super Unit> continuation) {

		return CoroutinesRoom.execute(this.__db, true, new Callable() {
		

				@Override

				public Unit call() throws Exception {

					// Same acquire, transaction and release sequence as delete, but binding only
					// the playlist id so every type for it is removed.
					SupportSQLiteStatement statement = CacheMetaDao_Impl.this.__preparedStmtOfDeletePlaylist.acquire();

					statement.bindString(1, str);

					try {

						CacheMetaDao_Impl.this.__db.beginTransaction();

						try {

							statement.executeUpdateDelete();

							CacheMetaDao_Impl.this.__db.setTransactionSuccessful();

							return Unit.INSTANCE;

						} finally {

							CacheMetaDao_Impl.this.__db.endTransaction();

						}

					} finally {

						CacheMetaDao_Impl.this.__preparedStmtOfDeletePlaylist.release(statement);

					}

				}

		}, continuation);

	}

	@Override
	public Object get(String str, String str2, Continuation<? super CacheMetaEntity> continuation) {

		// The query is taken from Room's pool and bound on the calling thread; the Callable
		// releases it after reading, so it must not be used afterwards.
		RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM cache_meta WHERE playlistId=? AND type=? LIMIT 1", 2);

		statement.bindString(1, str);

		statement.bindString(2, str2);

		return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable() {
		

				@Override

				public CacheMetaEntity call() throws Exception {

					// Passing false for copy reads straight from the database cursor.
					Cursor cursor = DBUtil.query(CacheMetaDao_Impl.access$getDb$p(CacheMetaDao_Impl.this), statement, false, null);

					try {

						// Each lookup throws if the result lacks that column, so a schema change
						// fails here rather than yielding wrong values.
						int playlistIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playlistId");

						int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");

						int savedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "savedAt");

						int countIndex = CursorUtil.getColumnIndexOrThrow(cursor, "count");

						CacheMetaEntity entity = null;

						// If no row matches, moveToFirst is false and the method yields null.
						if (cursor.moveToFirst()) {

							entity = new CacheMetaEntity(cursor.getString(playlistIdIndex), cursor.getString(typeIndex), cursor.getLong(savedAtIndex), cursor.getInt(countIndex));

						}

						return entity;

					} finally {

						cursor.close();

						// Closing the cursor before releasing the query frees the cursor before
						// the pooled statement is reused.
						statement.release();

					}

				}

		}, continuation);

	}

	@Override
	public Object insert(CacheMetaEntity cacheMetaEntity, Continuation<? super Unit> continuation) {

		return CoroutinesRoom.execute(this.__db, true, new Callable() {
		

				@Override

				public Unit call() throws Exception {

					// The adapter's insert runs inside this transaction, so a failure rolls it
					// back instead of leaving a partial write.
					CacheMetaDao_Impl.this.__db.beginTransaction();

					try {

						CacheMetaDao_Impl.this.__insertionAdapterOfCacheMetaEntity.insert(cacheMetaEntity);

						CacheMetaDao_Impl.this.__db.setTransactionSuccessful();

						return Unit.INSTANCE;

					} finally {

						CacheMetaDao_Impl.this.__db.endTransaction();

					}

				}

		}, continuation);

	}

	/**
	 * These static accessors hand the private fields to callers outside the instance.
	 */
	public static RoomDatabase access$getDb$p(CacheMetaDao_Impl cacheMetaDao_Impl) {
		return cacheMetaDao_Impl.__db;
	}

	public static EntityInsertionAdapter access$getInsertionAdapter$p(CacheMetaDao_Impl cacheMetaDao_Impl) {
		return cacheMetaDao_Impl.__insertionAdapterOfCacheMetaEntity;
	}

	public static SharedSQLiteStatement access$getPreparedStmtOfDeletePlaylist$p(CacheMetaDao_Impl cacheMetaDao_Impl) {
		return cacheMetaDao_Impl.__preparedStmtOfDeletePlaylist;
	}

	public static SharedSQLiteStatement access$getPreparedStmtOfDelete$p(CacheMetaDao_Impl cacheMetaDao_Impl) {
		return cacheMetaDao_Impl.__preparedStmtOfDelete;
	}

	/**
	 * This DAO needs no type converters, so the list is empty.
	 */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.EMPTY_LIST;
	}

}
