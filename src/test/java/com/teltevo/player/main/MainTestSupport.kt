package com.teltevo.player.main

import com.teltevo.player.await
import com.teltevo.player.app
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.Playlist
import app.ui.PlaylistType
import data.PlaylistManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Idles the main looper (50 ms steps) while work on other threads runs, until [probe] gives a value. */
fun <T> awaitValue(timeoutMs: Long = 15_000, probe: () -> T?): T {
    var value: T? = null
    com.teltevo.player.await("a value", timeoutMs) { probe().also { value = it } != null }
    return value!!
}

fun awaitTrue(timeoutMs: Long = 15_000, probe: () -> Boolean) = awaitValue(timeoutMs) { if (probe()) true else null }

/** The newest shown dialog other than [except]. */
fun awaitDialog(except: Dialog? = null): Dialog =
    awaitValue { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== except } }

/** Every text shown in [root]'s tree. */
fun texts(root: View): List<String> = when {
    !root.isShown -> emptyList()
    root is TextView -> listOf(root.text.toString())
    root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

fun dialogTexts(dialog: Dialog) = texts(dialog.window!!.decorView)

fun launcherIntent(): Intent {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
    val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
    return intent.setClassName(info.packageName, info.name)
}

/** Saves an active playlist with content counts, as an import leaves it. */
fun seedActivePlaylist(id: String = "p1", type: PlaylistType = PlaylistType.M3U, url: String = "http://127.0.0.1:9/list.m3u",
                       user: String? = null, pass: String? = null): Playlist {
    val playlist = Playlist(id, "Demo $id", type, url, user, pass, channelCount = 6, liveCount = 3, moviesCount = 2, seriesCount = 1)
    PlaylistManager(RuntimeEnvironment.getApplication()).apply { savePlaylist(playlist); setActivePlaylist(id) }
    return playlist
}
