/*
 * Room DAO for the cache_meta table, whose rows are looked up by playlistId together with type.
 * Every method takes a Continuation and returns Object, which is the Kotlin suspend-function
 * shape. Rows can be removed for one playlist and type or for the whole playlist.
 */
package com.teltevo.player.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


import com.teltevo.player.db.entity.CacheMetaEntity;

@Dao
public interface CacheMetaDao {

	@Query("DELETE FROM cache_meta WHERE playlistId=:str AND type=:str2")
	public Object delete(String str, String str2, Continuation<? super Unit> continuation);

	@Query("DELETE FROM cache_meta WHERE playlistId=:str")
	public Object deletePlaylist(String str, Continuation<? super Unit> continuation);

	@Query("SELECT * FROM cache_meta WHERE playlistId=:str AND type=:str2 LIMIT 1")
	public Object get(String str, String str2, Continuation<? super CacheMetaEntity> continuation);

	/**
	 * With REPLACE, an inserted row that conflicts with an existing one overwrites it instead of
	 * failing.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	public Object insert(CacheMetaEntity cacheMetaEntity, Continuation<? super Unit> continuation);

}
