package com.teltevo.player.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.ui.ChannelType

/**
 * ── ChannelEntity ─────────────────────────────────────────────
 * Room Entity
 */
@Entity(
    tableName = "channels",
    indices = [
        Index("playlistId"),
        Index(value = ["playlistId", "streamType"]),
        Index(value = ["playlistId", "streamType", "groupTitle"]),
        Index(value = ["playlistId", "isFavorite"])
    ]
)
/**
 * id alone is the primary key, so ids must be unique across playlists. The indices back the DAO's
 * playlist, type, category and favorite filters.
 */
data class ChannelEntity(
    val playlistId:  String,
    @PrimaryKey val id:  String,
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
