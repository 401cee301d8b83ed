package com.teltevo.player.db.dao;

import T3.k_2;

import X3.d_2;

import com.teltevo.player.db.entity.CacheMetaEntity;

/**
 * Each method takes its continuation last and returns Object, so the results are delivered
 * asynchronously.
 */
public interface CacheMetaDao {

	public Object delete(String str, String str2, d_2<? super k_2> continuation);

	public Object deletePlaylist(String str, d_2<? super k_2> continuation);

	public Object get(String str, String str2, d_2<? super CacheMetaEntity> continuation);

	public Object insert(CacheMetaEntity cacheMetaEntity, d_2<? super k_2> continuation);

}
