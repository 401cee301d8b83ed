package com.teltevo.player.db.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * One Xtream series of a playlist; its columns are those of the `xtream_series` table in
 * AppDatabase_Impl. backdropPathJson holds the backdrop_path array as JSON text.
 */
@Entity(
    tableName = "xtream_series",
    primaryKeys = ["playlistId", "seriesId"],
    indices = [
        Index(value = ["playlistId", "categoryId"]),
        Index(value = ["playlistId", "name"]),
        Index(value = ["playlistId", "rating5based"]),
        Index(value = ["isFavorite"])
    ]
)
data class XtreamSeriesEntity(
    val playlistId: String,
    val seriesId: Int,
    val num: Int,
    val name: String,
    val cover: String?,
    val plot: String?,
    val cast: String?,
    val director: String?,
    val genre: String?,
    val releaseDate: String?,
    val lastModified: String?,
    val rating: String?,
    val rating5based: Double,
    val backdropPathJson: String?,
    val youtubeTrailer: String?,
    val episodeRunTime: String?,
    val categoryId: String,
    val isFavorite: Boolean = false,
    val tmdbPoster: String? = null,
    val tmdbRating: Double = 0.0,
    val savedAt: Long = System.currentTimeMillis()
)
