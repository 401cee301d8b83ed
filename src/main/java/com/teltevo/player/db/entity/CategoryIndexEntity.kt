/*
 * Keeps one row per category name within a playlist and type. Each row holds an item count and a
 * save time.
 */
package com.teltevo.player.db.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * ── Category Index ────────────────────────────────────────────
 * يحفظ أسماء الكاتيجوريز + عدد العناصر
 */
@Entity(
    tableName = "category_index",
    primaryKeys = ["playlistId", "type", "categoryName"],
    indices = [Index(value = ["playlistId", "type"])]
)
/**
 * When savedAt is omitted it is taken from System.currentTimeMillis() as each object is
 * constructed, so it is epoch milliseconds.
 */
data class CategoryIndexEntity(
    val playlistId:   String,
    val type:         String,
    val categoryName: String,
    val count:        Int,
    val savedAt:      Long = System.currentTimeMillis()
)
