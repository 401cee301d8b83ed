/*
 * Maps one VOD stream of a playlist to a Room table row keyed by playlist and stream id, with
 * indexes for lookups by category, name and rating within a playlist, and for favorites.
 */
package com.teltevo.player.db.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite primary key lets the same streamId appear once in each playlist rather than once
 * overall.
 */
@Entity(
    tableName = "xtream_vod",
    primaryKeys = ["playlistId", "streamId"],
    indices = [
        Index(value = ["playlistId", "categoryId"]),
        Index(value = ["playlistId", "name"]),
        Index(value = ["playlistId", "rating5based"]),
        Index(value = ["isFavorite"])
    ]
)
/**
 * savedAt takes the wall-clock milliseconds at the moment each instance is built, unless a value
 * is passed in.
 */
data class XtreamVodEntity(
    val playlistId: String,
    val streamId: Int,
    val num: Int,
    val name: String,
    val streamIcon: String?,
    val rating: String?,
    val rating5based: Double,
    val added: String?,
    val categoryId: String,
    val containerExtension: String,
    val customSid: String?,
    val directSource: String?,
    val isFavorite: Boolean = false,
    val cachedRating: Float = 0f,
    val savedAt: Long = System.currentTimeMillis()
)
