package com.teltevo.player.db.entity

import androidx.room.Entity

/**
 * يخزن خريطة categoryId → categoryName لكل playlist
 */
@Entity(tableName = "category_map", primaryKeys = ["playlistId", "type", "categoryId"])
data class CategoryMapEntity(
    val playlistId: String,
    val type: String,
    val categoryId: String,
    val categoryName: String
)
