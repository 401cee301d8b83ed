/*
 * Holds one row per playlist and type pair, with a savedAt time and item count.
 */
package com.teltevo.player.db.entity

import androidx.room.Entity

@Entity(tableName = "cache_meta", primaryKeys = ["playlistId", "type"])
data class CacheMetaEntity(
    val playlistId: String,
    val type: String,
    val savedAt: Long,
    val count: Int
)
