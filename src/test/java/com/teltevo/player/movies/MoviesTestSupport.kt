package com.teltevo.player.movies

import com.teltevo.player.await
import com.teltevo.player.app
import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.ui.Playlist
import app.ui.PlaylistType
import app.ui.XtreamAllContent
import app.ui.XtreamApi
import app.ui.XtreamVodItem
import com.teltevo.player.db.repo.ChannelRepository
import data.PlaylistManager
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ProviderServer
import stubs.TmdbServer
import java.nio.file.Paths
import java.time.Duration

const val PID = "mv1"

/**
 * Imports the stand-in's Xtream account the way the playlists screen does (login, then the VOD
 * list saved to the database) and makes it the active playlist. [extra] movies are saved with it.
 */
fun seedXtreamMovies(server: ProviderServer, extra: List<XtreamVodItem> = emptyList()): Playlist {
    var content: XtreamAllContent? = null
    XtreamApi.loginAsync(server.baseUrl(), "demo", "secret", { _, _ -> }, object : Function3<Any?, Any?, Any?, Any?> {
        override fun invoke(ok: Any?, result: Any?, error: Any?): Any? {
            content = result as XtreamAllContent?
            return Unit
        }
    })
    await("the Xtream login") { content != null }
    val playlist = Playlist(PID, "Stand-in", PlaylistType.XTREAM, server.baseUrl(), "demo", "secret")
    runBlocking {
        ChannelRepository(app).saveCategoryMap(PID, "movies", content!!.vodCategories)
        ChannelRepository(app).saveMovies(PID, content!!.vodStreams + extra)
    }
    PlaylistManager(app).apply { savePlaylist(playlist); setActivePlaylist(PID) }
    return playlist
}

fun vod(id: Int, name: String, category: String, added: Long = 1_700_000_000L + id) =
    XtreamVodItem(id, name, "movie", id, null, null, 0.0, added.toString(), category, "mp4", null, null)

/** The next activity the given one started, or fails. */
fun Activity.startedIntent(): Intent = shadowOf(this).nextStartedActivity ?: throw AssertionError("no activity started")
