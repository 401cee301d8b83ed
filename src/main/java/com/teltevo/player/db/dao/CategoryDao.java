package com.teltevo.player.db.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


import com.teltevo.player.db.entity.CategoryIndexEntity;
import com.teltevo.player.db.entity.CategoryMapEntity;

import java.util.List;

/**
 * The index and map tables mirror each other: the deleteAll methods take one key, delete and get
 * take two, and the insert methods take a list.
 */
public interface CategoryDao {

	public Object deleteAllIndex(String str, Continuation<? super Unit> continuation);

	public Object deleteAllMap(String str, Continuation<? super Unit> continuation);

	public Object deleteIndex(String str, String str2, Continuation<? super Unit> continuation);

	public Object deleteMap(String str, String str2, Continuation<? super Unit> continuation);

	public Object getIndex(String str, String str2, Continuation<? super List<CategoryIndexEntity>> continuation);

	public Object getMap(String str, String str2, Continuation<? super List<CategoryMapEntity>> continuation);

	public Object insertIndex(List<CategoryIndexEntity> list, Continuation<? super Unit> continuation);

	public Object insertMap(List<CategoryMapEntity> list, Continuation<? super Unit> continuation);

}
