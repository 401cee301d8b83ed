package com.teltevo.player

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.ui.XtreamAllContent
import app.ui.XtreamApi
import java.nio.file.Paths
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ProviderServer
import stubs.TmdbServer

val app: Application get() = RuntimeEnvironment.getApplication()

/** The provider stand-in on a free loopback port. */
fun startProvider(): ProviderServer = ProviderServer.start(0, Paths.get("stubs/data/provider.json"))

/** Starts the TMDB stand-in and points the app's one TMDB setting at it. */
fun startTmdb(): TmdbServer = TmdbServer.start(0, Paths.get("stubs/data/tmdb.json")).also {
    System.setProperty("tmdb.base_url", it.baseUrl() + "/3")
}

/**
 * Idles the main looper while work on other threads runs, until [probe] holds: each round moves the
 * main clock on by [stepMs] (0: runs only what is due, the clock stays).
 */
fun await(what: String = "condition", timeoutMs: Long = 20_000, stepMs: Long = 50, probe: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        if (stepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs)) else shadowOf(Looper.getMainLooper()).idle()
        if (probe()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Runs what the main looper has due (layout passes, posted work) for the next [ms]. */
fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Logs in to the provider stand-in's account (demo/secret) through XtreamApi and returns all it fetched. */
fun xtreamLogin(server: ProviderServer): XtreamAllContent {
    var content: XtreamAllContent? = null
    XtreamApi.loginAsync(server.baseUrl(), "demo", "secret", { _, _ -> }, object : Function3<Any?, Any?, Any?, Any?> {
        override fun invoke(ok: Any?, result: Any?, error: Any?): Any? { content = result as XtreamAllContent?; return Unit }
    })
    await("the Xtream login") { content != null }
    return content!!
}

/** The views of [type] under [v] (itself included), in layout order. */
fun <T> findAll(v: View, type: Class<T>): List<T> = when {
    type.isInstance(v) -> listOf(type.cast(v))
    v is ViewGroup -> (0 until v.childCount).flatMap { findAll(v.getChildAt(it), type) }
    else -> emptyList()
}
