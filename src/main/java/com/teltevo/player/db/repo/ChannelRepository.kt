package com.teltevo.player.db.repo

import app.ui.Channel
import app.ui.XtreamSeries
import app.ui.XtreamVodItem
import com.google.gson.Gson
import com.teltevo.player.db.entity.ChannelEntity
import com.teltevo.player.db.entity.XtreamSeriesEntity
import com.teltevo.player.db.entity.XtreamVodEntity

// Extension mappers
public fun ChannelEntity.toChannel() = Channel(id, name, streamUrl, cover, groupTitle, tvgId, epgUrl, streamType)

public fun Channel.toEntity(playlistId: String) = ChannelEntity(playlistId, id, name, url, logoUrl, groupTitle, tvgId, epgUrl, type)

/**
 * toEntity does not store streamType, so rows read back here always get "movie".
 */
public fun XtreamVodEntity.toXtreamVOD(): XtreamVodItem = XtreamVodItem(
    num = num, name = name, streamType = "movie", streamId = streamId, streamIcon = streamIcon,
    rating = rating, rating5based = rating5based, added = added, categoryId = categoryId,
    containerExtension = containerExtension, customSid = customSid, directSource = directSource
)

public fun XtreamVodItem.toEntity(playlistId: String) =
    XtreamVodEntity(playlistId, streamId, num, name, streamIcon, rating, rating5based, added, categoryId, containerExtension, customSid, directSource)

public fun XtreamSeries.toEntity(playlistId: String, gson: Gson) = XtreamSeriesEntity(
    playlistId, seriesId, num, name, cover, plot, cast, director, genre, releaseDate,
    lastModified, rating, rating5based,
    backdropPathJson = backdropPath?.let { gson.toJson(it) },
    youtubeTrailer, episodeRunTime, categoryId
)

public fun XtreamSeriesEntity.toXtreamSeries(gson: Gson): XtreamSeries {
    val backdropList = backdropPathJson?.let {
        // Malformed JSON gives a null backdrop list instead of failing the whole row.
        try { gson.fromJson<Array<String>>(it, Array<String>::class.java)?.toList() } catch (_: Exception) { null }
    }
    return XtreamSeries(num, name, seriesId, cover, plot, cast, director, genre, releaseDate,
        lastModified, rating, rating5based, backdropList, youtubeTrailer, episodeRunTime, categoryId)
}
