package com.teltevo.player.db.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * One programme of a channel's guide; the `epg_programs` table of AppDatabase_Impl. Times are
 * epoch milliseconds.
 */
@Entity(
    tableName = "epg_programs",
    primaryKeys = ["channelId", "startTime"],
    indices = [Index(value = ["channelId", "startTime", "endTime"]), Index(value = ["startTime"])]
)
data class EpgProgramEntity(
    val channelId: String,
    val title: String,
    val description: String?,
    val category: String?,
    val lang: String?,
    val iconUrl: String?,
    val startTime: Long,
    val endTime: Long
)
