package com.teltevo.player.db.entity

import androidx.room.Entity
import androidx.room.Index
import app.ui.ChannelType

/**
 * ── ChannelEntity ─────────────────────────────────────────────
 * Room Entity
 */
@Entity(
    tableName = "channels",
    primaryKeys = ["playlistId", "id"],
    indices = [
        Index(value = ["playlistId", "streamType"]),
        Index(value = ["playlistId", "groupTitle"]),
        Index(value = ["playlistId", "streamType", "name"]),
        Index(value = ["isFavorite"])
    ]
)
/**
 * The key is (playlistId, id), so two playlists may hold the same id. The indices back the DAO's
 * playlist, type, category and favorite filters.
 */
data class ChannelEntity(
    val playlistId:  String,
    val id:          String,
    val name:        String,
    val streamUrl:   String,
    val cover:       String?,
    val groupTitle:  String?,
    val tvgId:       String?,
    val epgUrl:      String?,
    val streamType:  ChannelType,
    val isFavorite:  Boolean = false,
    val savedAt:     Long = System.currentTimeMillis()
)
