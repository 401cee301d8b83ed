package com.teltevo.player.playlists

import android.os.Looper
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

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
