package com.teltevo.player.db.dao;

import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;



import async.NumberUtils;

import player.PlayerUtilsKt;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.g_2;
import androidx.room.r_2;
import androidx.room.x_2;
import androidx.room.z_2;

import com.teltevo.player.db.entity.CacheMetaEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CacheMetaDao_Impl implements CacheMetaDao {

	private final r_2 __db;

	private final g_2 __insertionAdapterOfCacheMetaEntity;

	private final z_2 __preparedStmtOfDeletePlaylist;

	private final z_2 __preparedStmtOfDelete;

	public CacheMetaDao_Impl(r_2 r2) {

		// INSERT OR REPLACE overwrites a conflicting row instead of failing.
		this.__insertionAdapterOfCacheMetaEntity = 

			new g_2<CacheMetaEntity>(r2) {

				@Override
				public void bind(SupportSQLiteStatement statement, CacheMetaEntity entity) {
					// bindString takes the value first and the index second; bindLong takes them
					// the other way round.
					statement.bindString(entity.getPlaylistId(), 1);
					statement.bindString(entity.getType(), 2);
					statement.bindLong(3, entity.getSavedAt());
					statement.bindLong(4, entity.getCount());
				}

				@Override
				public String createQuery() {
					return "INSERT OR REPLACE INTO `cache_meta` (`playlistId`,`type`,`savedAt`,`count`) VALUES (?,?,?,?)";
				}

			};

		this.__preparedStmtOfDeletePlaylist = 

			new z_2(r2) {

				@Override
				public String createQuery() {
					return "DELETE FROM cache_meta WHERE playlistId=?";
				}

			};

		this.__preparedStmtOfDelete = 

			new z_2(r2) {

				@Override
				public String createQuery() {
					return "DELETE FROM cache_meta WHERE playlistId=? AND type=?";
				}

			};

		this.__db = r2;

	}

	@Override
	public Object delete(String playlistId, String type, Continuation<? super Unit> cs) {

		return NumberUtils.execute(this.__db, new Callable() {
		

				@Override

				public Unit call() throws Exception {

					// The statement is acquired and bound before the transaction. The outer
					// finally releases it even if the transaction fails.
					SupportSQLiteStatement statement = CacheMetaDao_Impl.this.__preparedStmtOfDelete.acquire();

					statement.bindString(playlistId, 1);

					statement.bindString(type, 2);

					try {

						CacheMetaDao_Impl.this.__db.beginTransaction();

						try {

							statement.executeUpdate();

							CacheMetaDao_Impl.this.__db.setTransactionSuccessful();

							return Unit.INSTANCE;

						} finally {

							// This ends the transaction without a commit if executeUpdate throws
							// before it is marked successful.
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

		return NumberUtils.execute(this.__db, new Callable() {
		

				@Override

				public Unit call() throws Exception {

					SupportSQLiteStatement statement = CacheMetaDao_Impl.this.__preparedStmtOfDeletePlaylist.acquire();

					statement.bindString(str, 1);

					try {

						CacheMetaDao_Impl.this.__db.beginTransaction();

						try {

							statement.executeUpdate();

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

		// The statement is built per call with two arguments. LIMIT 1 keeps only the first match.
		x_2 statement = x_2.a("SELECT * FROM cache_meta WHERE playlistId=? AND type=? LIMIT 1", 2);

		statement.B(str, 1);

		statement.B(str2, 2);

		return NumberUtils.executeCancellable(this.__db, new CancellationSignal(), new Callable() {
		

				@Override

				public CacheMetaEntity call() throws Exception {

					Cursor cursor = PlayerUtilsKt.query(CacheMetaDao_Impl.access$getDb$p(CacheMetaDao_Impl.this), statement);

					try {

						// Columns are looked up by name, so the column order in the table does not
						// matter.
						int playlistIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playlistId");

						int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");

						int savedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "savedAt");

						int countIndex = CursorUtil.getColumnIndexOrThrow(cursor, "count");

						CacheMetaEntity entity = null;

						// An empty result leaves entity null, and null is returned.
						if (cursor.moveToFirst()) {

							entity = new CacheMetaEntity(cursor.getString(playlistIdIndex), cursor.getString(typeIndex), cursor.getLong(savedAtIndex), cursor.getInt(countIndex));

						}

						return entity;

					} finally {

						// The cursor is closed on both success and failure.
						cursor.close();

						statement.j();

					}

				}

		}, continuation);

	}

	@Override
	public Object insert(CacheMetaEntity cacheMetaEntity, Continuation<? super Unit> continuation) {

		return NumberUtils.execute(this.__db, new Callable() {
		

				@Override

				public Unit call() throws Exception {

					// The insert runs inside a transaction, so a failure leaves no partial write.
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

	public static r_2 access$getDb$p(CacheMetaDao_Impl cacheMetaDao_Impl) {
		return cacheMetaDao_Impl.__db;
	}

	public static g_2 access$getInsertionAdapter$p(CacheMetaDao_Impl cacheMetaDao_Impl) {
		return cacheMetaDao_Impl.__insertionAdapterOfCacheMetaEntity;
	}

	public static z_2 access$getPreparedStmtOfDeletePlaylist$p(CacheMetaDao_Impl cacheMetaDao_Impl) {
		return cacheMetaDao_Impl.__preparedStmtOfDeletePlaylist;
	}

	public static z_2 access$getPreparedStmtOfDelete$p(CacheMetaDao_Impl cacheMetaDao_Impl) {
		return cacheMetaDao_Impl.__preparedStmtOfDelete;
	}

	public static List<Class<?>> getRequiredConverters() {
		return Collections.EMPTY_LIST;
	}

}
