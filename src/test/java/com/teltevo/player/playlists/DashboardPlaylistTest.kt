/*
 * Exercises MainActivity's playlist work against the provider server: the reload card refreshing
 * the active playlist, the Xtream account expiry label, and moving a file cache into the database
 * at startup. Playlists are saved and made active before the activity is built, so it finds them
 * when it starts.
 */
package com.teltevo.player.playlists

import android.view.View
import android.widget.TextView
import app.ui.Channel
import app.ui.ChannelStorage
import app.ui.ChannelType
import app.ui.Playlist
import app.ui.PlaylistType
import com.teltevo.player.MainActivity
import com.teltevo.player.R
import com.teltevo.player.db.repo.ChannelRepository
import data.PlaylistManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The playlist jobs the dashboard (behind the licence prompt) starts or shows. */
@RunWith(RobolectricTestRunner::class)
class DashboardPlaylistTest {
    private val server = startProvider()
    private val repo = ChannelRepository(app())

    @After fun stop() = server.stop()

    @Test
    fun reloadCardRefreshesTheActivePlaylistWithProgress() {
        val p = Playlist("p-xt", "Demo panel", PlaylistType.XTREAM, server.baseUrl(), "demo", "secret")
        PlaylistManager(app()).apply { savePlaylist(p); setActivePlaylist(p.id) }
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.findViewById<View>(R.id.cardReload).performClick()
        // Waits for the exact success toast, which names the playlist, before reading the
        // repository.
        waitFor { ShadowToast.getTextOfLatestToast() == "Demo panel refreshed" }
        assertEquals(6, runBlocking { repo.loadLiveChannels(p.id) }.size)
        assertEquals(5, PlaylistManager(app()).getPlaylist(p.id)!!.moviesCount)
    }

    @Test
    fun theXtreamLoginsExpiryShowsOnTheDashboard() {
        val add = addXtream(server, "Demo panel", "secret")
        waitFor { add.isFinishing }
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val expiry = a.findViewById<TextView>(R.id.tv_expiration)
        assertEquals(View.VISIBLE, expiry.visibility)
        // The stand-in's account expires in 180 days.
        val year = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 180) }.get(Calendar.YEAR)
        assertTrue(expiry.text.toString(), expiry.text.contains(year.toString()))
    }

    @Test
    fun theOldFileCacheMovesIntoTheDatabaseOnStart() {
        val p = Playlist("p-old", "Old list", PlaylistType.M3U, server.baseUrl() + "/s/demo")
        PlaylistManager(app()).apply { savePlaylist(p); setActivePlaylist(p.id) }
        // What an earlier version left in filesDir: channels_<id>.json.gz.
        ChannelStorage.saveChannels(app(), p.id, listOf(Channel("1", "Old News", "http://h/1.ts", null, "News", streamType = ChannelType.LIVE)))
        // saveChannels writes the gzip JSON cache file; starting MainActivity must import it into
        // the repository.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The import runs off the main thread, so the test polls the repository until channels
        // appear.
        waitFor { runBlocking { repo.hasLiveChannels(p.id) } }
        assertEquals(listOf("Old News"), runBlocking { repo.loadLiveChannels(p.id) }.map { it.name })
    }
}
