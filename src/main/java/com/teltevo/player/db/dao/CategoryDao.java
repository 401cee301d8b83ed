package com.teltevo.player.db.dao;

import T3.k_2;

import X3.d_2;

import com.teltevo.player.db.entity.CategoryIndexEntity;
import com.teltevo.player.db.entity.CategoryMapEntity;

import java.util.List;

/**
 * The index and map tables mirror each other: the deleteAll methods take one key, delete and get
 * take two, and the insert methods take a list.
 */
public interface CategoryDao {

	public Object deleteAllIndex(String str, d_2<? super k_2> continuation);

	public Object deleteAllMap(String str, d_2<? super k_2> continuation);

	public Object deleteIndex(String str, String str2, d_2<? super k_2> continuation);

	public Object deleteMap(String str, String str2, d_2<? super k_2> continuation);

	public Object getIndex(String str, String str2, d_2<? super List<CategoryIndexEntity>> continuation);

	public Object getMap(String str, String str2, d_2<? super List<CategoryMapEntity>> continuation);

	public Object insertIndex(List<CategoryIndexEntity> list, d_2<? super k_2> continuation);

	public Object insertMap(List<CategoryMapEntity> list, d_2<? super k_2> continuation);

}
