/*
 * Room DAO for two tables, category_index and category_map, whose rows are selected by playlistId
 * and type. Each method takes a Continuation and returns Object in the Kotlin suspend-function
 * shape. Inserts use REPLACE, which only overwrites rows that conflict. Rows missing from a new
 * list therefore survive unless the matching delete runs first.
 */
package com.teltevo.player.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


import com.teltevo.player.db.entity.CategoryIndexEntity;
import com.teltevo.player.db.entity.CategoryMapEntity;

import java.util.List;

@Dao
public interface CategoryDao {

	/**
	 * Removes index rows of every type for the playlist, unlike deleteIndex, which is limited to
	 * one type.
	 */
	@Query("DELETE FROM category_index WHERE playlistId=:str")
	public Object deleteAllIndex(String str, Continuation<? super Unit> continuation);

	@Query("DELETE FROM category_map WHERE playlistId=:str")
	public Object deleteAllMap(String str, Continuation<? super Unit> continuation);

	@Query("DELETE FROM category_index WHERE playlistId=:str AND type=:str2")
	public Object deleteIndex(String str, String str2, Continuation<? super Unit> continuation);

	@Query("DELETE FROM category_map WHERE playlistId=:str AND type=:str2")
	public Object deleteMap(String str, String str2, Continuation<? super Unit> continuation);

	/**
	 * Only the index query sorts, by categoryName ascending; getMap returns rows in no stated
	 * order.
	 */
	@Query("SELECT * FROM category_index WHERE playlistId=:str AND type=:str2 ORDER BY categoryName ASC")
	public Object getIndex(String str, String str2, Continuation<? super List<CategoryIndexEntity>> continuation);

	@Query("SELECT * FROM category_map WHERE playlistId=:str AND type=:str2")
	public Object getMap(String str, String str2, Continuation<? super List<CategoryMapEntity>> continuation);

	/**
	 * An empty list inserts nothing; rows that conflict with existing ones replace them.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	public Object insertIndex(List<CategoryIndexEntity> list, Continuation<? super Unit> continuation);

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	public Object insertMap(List<CategoryMapEntity> list, Continuation<? super Unit> continuation);

}
