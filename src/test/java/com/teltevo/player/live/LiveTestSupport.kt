package com.teltevo.player.live

import app.ui.PlayerManager
import com.teltevo.player.app
import android.content.Intent
import app.ui.Playlist
import app.ui.PlaylistType
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.runBlocking
import data.PlaylistManager
import stubs.ProviderServer

val ctx get() = app

/** Saves an Xtream playlist on the stand-in (account demo/secret) and makes it the active one. */
fun seedXtream(server: ProviderServer, id: String = "live1"): Playlist {
    val playlist = Playlist(id, "Stand-in", PlaylistType.XTREAM, server.baseUrl(), "demo", "secret")
    PlaylistManager(ctx).apply { savePlaylist(playlist); setActivePlaylist(id) }
    // The import stores the panel's live category names (get_live_categories of the stand-in).
    runBlocking { ChannelRepository(ctx).saveCategoryMap(id, "live", mapOf("1" to "News", "2" to "Sports", "3" to "Kids")) }
    return playlist
}

inline fun <reified T> intentFor() = Intent(ctx, T::class.java)


/** Releases the process-wide player the live screens share, so the next test starts without one. */
fun resetPlayerManager() {
    PlayerManager.player?.release()
    PlayerManager.player = null; PlayerManager.url = null; PlayerManager.channelId = null; PlayerManager.view = null
    PlayerManager.pendingResume = false
}
