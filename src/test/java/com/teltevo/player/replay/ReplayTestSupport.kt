package com.teltevo.player.replay

import com.teltevo.player.app
import com.teltevo.player.xtreamLogin
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.Playlist
import app.ui.PlaylistType
import com.teltevo.player.ReplayActivity
import com.teltevo.player.db.repo.ChannelRepository
import data.PlaylistManager
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import stubs.ProviderServer

/** Imports the stand-in's Xtream account (demo/secret) as the app does, saves its live channels and makes it active. */
fun seedImportedXtream(server: ProviderServer, id: String = "replay1"): Playlist {
    val content = xtreamLogin(server)
    runBlocking { ChannelRepository(app).saveLiveChannels(id, content.liveChannels) }
    val playlist = Playlist(id, "Stand-in", PlaylistType.XTREAM, server.baseUrl(), "demo", "secret")
    PlaylistManager(app).apply { savePlaylist(playlist); setActivePlaylist(id) }
    return playlist
}

/** Opens the replay screen by its intent and waits until it has picked a channel and shown its programmes. */
fun openReplay(): ReplayActivity {
    val activity = Robolectric.buildActivity(ReplayActivity::class.java, Intent(app, ReplayActivity::class.java)).setup().get()
    await(what = "the first channel's programmes") {
        activity.isPaused && (activity.findViewById<View>(com.teltevo.player.R.id.recyclerPrograms).visibility == View.VISIBLE || activity.tvNoPrograms.visibility == View.VISIBLE)
    }
    return activity
}

/** The laid-out row view at [position] of [list], scrolled into view first. */
fun rowView(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    await(what = "row $position") { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * Idles the main looper in 10 ms steps while other threads work, until [probe] holds; the main
 * clock so runs slower than the wall clock, as the screen's short waits for the network expect.
 */
fun await(timeoutMs: Long = 20_000, what: String = "condition", probe: () -> Boolean) =
    com.teltevo.player.await(what, timeoutMs, 10, probe)
