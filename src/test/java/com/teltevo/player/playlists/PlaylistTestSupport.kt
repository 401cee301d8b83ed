package com.teltevo.player.playlists

import android.os.Looper
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.teltevo.player.AddPlaylistActivity
import com.teltevo.player.R
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The provider stand-in on a free loopback port, for one test. The Room database is a process-wide
 * singleton that outlives each test's app, so it is emptied first.
 */
fun startProvider(): stubs.ProviderServer {
    runBlocking { ChannelRepository(app()).clearAll() }
    return com.teltevo.player.startProvider()
}

/** Idles the main looper until [done] holds (work on Dispatchers.IO runs on other threads). */
fun waitFor(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

fun app() = com.teltevo.player.app

/** Fills the add screen's Xtream tab for the stand-in's user demo and presses Add. */
fun addXtream(server: stubs.ProviderServer, name: String, pass: String): AddPlaylistActivity {
    val a = Robolectric.buildActivity(AddPlaylistActivity::class.java).setup().get()
    a.findViewById<TextView>(R.id.radio_xtream).performClick()
    a.findViewById<TextInputEditText>(R.id.edit_xtream_name).setText(name)
    a.findViewById<TextInputEditText>(R.id.edit_xtream_server).setText(server.baseUrl())
    a.findViewById<TextInputEditText>(R.id.edit_xtream_username).setText("demo")
    a.findViewById<TextInputEditText>(R.id.edit_xtream_password).setText(pass)
    a.findViewById<TextView>(R.id.btnAddPlaylist).performClick()
    return a
}
