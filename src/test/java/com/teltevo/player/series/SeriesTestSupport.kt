package com.teltevo.player.series

import com.teltevo.player.app
import com.teltevo.player.xtreamLogin
import android.content.Intent
import app.ui.Playlist
import app.ui.PlaylistType
import com.teltevo.player.SeriesDetailsActivity
import com.teltevo.player.db.repo.ChannelRepository
import data.PlaylistManager
import kotlinx.coroutines.runBlocking
import stubs.ProviderServer

const val PID = "se1"

/**
 * Imports the stand-in's Xtream account as the playlists screen does (login, then the series and
 * their category names saved, each series under its category's display name) and makes it the
 * active playlist.
 */
fun seedXtreamSeries(server: ProviderServer): Playlist {
    val c = xtreamLogin(server)
    val playlist = Playlist(PID, "Stand-in", PlaylistType.XTREAM, server.baseUrl(), "demo", "secret",
        liveCount = c.liveChannels.size, moviesCount = c.vodStreams.size, seriesCount = c.seriesList.size,
        channelCount = c.liveChannels.size + c.vodStreams.size + c.seriesList.size)
    runBlocking {
        ChannelRepository(app).saveCategoryMap(PID, "series", c.seriesCategories)
        ChannelRepository(app).saveSeries(PID, c.seriesList.map { it.withCategoryId(c.seriesCategories[it.categoryId] ?: it.categoryId) })
    }
    PlaylistManager(app).apply { savePlaylist(playlist); setActivePlaylist(PID) }
    return playlist
}

/** The details screen of one series, as SeriesActivity opens it. */
fun detailsIntent(key: String, name: String, category: String = "Drama Series"): Intent =
    Intent(app, SeriesDetailsActivity::class.java)
        .putExtra("series_key", key).putExtra("series_name", name).putExtra("series_cat", category)
        .putExtra("playlist_id", PID).putExtra("series_id", key.toIntOrNull() ?: -1)
