package com.teltevo.player.db.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


import com.teltevo.player.db.entity.CacheMetaEntity;

/**
 * Each method takes its continuation last and returns Object, so the results are delivered
 * asynchronously.
 */
public interface CacheMetaDao {

	public Object delete(String str, String str2, Continuation<? super Unit> continuation);

	public Object deletePlaylist(String str, Continuation<? super Unit> continuation);

	public Object get(String str, String str2, Continuation<? super CacheMetaEntity> continuation);

	public Object insert(CacheMetaEntity cacheMetaEntity, Continuation<? super Unit> continuation);

}
