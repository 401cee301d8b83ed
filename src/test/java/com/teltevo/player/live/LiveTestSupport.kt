package com.teltevo.player.live

import android.content.Intent
import android.os.Looper
import app.ui.Playlist
import app.ui.PlaylistType
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.runBlocking
import data.PlaylistManager
import java.nio.file.Paths
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ProviderServer

val ctx get() = RuntimeEnvironment.getApplication()

fun startProvider(): ProviderServer = ProviderServer.start(0, Paths.get("stubs/data/provider.json"))

/** Saves an Xtream playlist on the stand-in (account demo/secret) and makes it the active one. */
fun seedXtream(server: ProviderServer, id: String = "live1"): Playlist {
    val playlist = Playlist(id, "Stand-in", PlaylistType.XTREAM, server.baseUrl(), "demo", "secret")
    PlaylistManager(ctx).apply { savePlaylist(playlist); setActivePlaylist(id) }
    // The import stores the panel's live category names (get_live_categories of the stand-in).
    runBlocking { ChannelRepository(ctx).saveCategoryMap(id, "live", mapOf("1" to "News", "2" to "Sports", "3" to "Kids")) }
    return playlist
}

/** Idles the main looper in 50 ms steps while other threads work, until [probe] holds. */
fun await(timeoutMs: Long = 15_000, what: String = "condition", probe: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (probe()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

inline fun <reified T> intentFor() = Intent(ctx, T::class.java)

/** Runs what the main looper has due (layout passes, posted work) for the next [ms]. */
fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
