package com.teltevo.player.movies

import com.teltevo.player.app
import com.teltevo.player.xtreamLogin
import android.app.Activity
import android.content.Intent
import app.ui.Playlist
import app.ui.PlaylistType
import app.ui.XtreamVodItem
import com.teltevo.player.db.repo.ChannelRepository
import data.PlaylistManager
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stubs.ProviderServer

const val PID = "mv1"

/**
 * Imports the stand-in's Xtream account the way the playlists screen does (login, then the VOD
 * list saved to the database) and makes it the active playlist. [extra] movies are saved with it.
 */
fun seedXtreamMovies(server: ProviderServer, extra: List<XtreamVodItem> = emptyList()): Playlist {
    val content = xtreamLogin(server)
    val playlist = Playlist(PID, "Stand-in", PlaylistType.XTREAM, server.baseUrl(), "demo", "secret")
    runBlocking {
        ChannelRepository(app).saveCategoryMap(PID, "movies", content.vodCategories)
        ChannelRepository(app).saveMovies(PID, content.vodStreams + extra)
    }
    PlaylistManager(app).apply { savePlaylist(playlist); setActivePlaylist(PID) }
    return playlist
}

fun vod(id: Int, name: String, category: String, added: Long = 1_700_000_000L + id) =
    XtreamVodItem(id, name, "movie", id, null, null, 0.0, added.toString(), category, "mp4", null, null)

/** The next activity the given one started, or fails. */
fun Activity.startedIntent(): Intent = shadowOf(this).nextStartedActivity ?: throw AssertionError("no activity started")
