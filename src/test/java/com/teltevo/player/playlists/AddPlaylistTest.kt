/*
 * Fills the M3U form of AddPlaylistActivity, then checks what a successful add stores and what a
 * bad URL shows. fillM3u types the name and URL into their fields and presses the add button. The
 * provider server is started per test instance and stopped after each test.
 */
package com.teltevo.player.playlists

import android.widget.TextView
import app.ui.ChannelType
import app.ui.PlaylistType
import com.google.android.material.textfield.TextInputEditText
import com.teltevo.player.AddPlaylistActivity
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

@RunWith(RobolectricTestRunner::class)
class AddPlaylistTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server.
     */
    private val server = startProvider()

    @After fun stop() = server.stop()

    private fun fillM3u(a: AddPlaylistActivity, name: String, url: String) {
        a.findViewById<TextInputEditText>(R.id.edit_m3u_name).setText(name)
        a.findViewById<TextInputEditText>(R.id.edit_m3u_url).setText(url)
        a.findViewById<TextView>(R.id.btnAddPlaylist).performClick()
    }

    @Test
    fun addsAnM3uPlaylistByUrlAndMakesItActive() {
        val a = Robolectric.buildActivity(AddPlaylistActivity::class.java).setup().get()
        fillM3u(a, "Home M3U", server.baseUrl() + "/s/demo")
        // The activity finishes only after the add completes, so waiting for that lets the reads
        // below see stored data.
        waitFor { a.isFinishing }
        val manager = PlaylistManager(a)
        val p = manager.getActivePlaylist()!!
        assertEquals("Home M3U", p.name)
        assertEquals(PlaylistType.M3U, p.type)
        val repo = ChannelRepository(a)
        val live = runBlocking { repo.loadLiveChannels(p.id) }
        // The expected counts and groups are what the /s/demo list on the provider server yields.
        assertEquals(6, live.size)
        assertEquals(setOf("News", "Sports", "Kids"), live.map { it.groupTitle }.toSet())
        assertTrue(runBlocking { repo.loadVodChannels(p.id) }.all { it.streamType == ChannelType.VOD })
        // channelCount must equal the sum of the three per-type counts.
        assertEquals(p.liveCount + p.moviesCount + p.seriesCount, p.channelCount)
    }

    @Test
    fun emptyOrMalformedUrlGivesTheFormsMessages() {
        val a = Robolectric.buildActivity(AddPlaylistActivity::class.java).setup().get()
        // An empty URL is caught by the form itself, so its error is set at once. A malformed URL
        // goes through the load and fails with java.net's MalformedURLException message in a
        // toast.
        fillM3u(a, "Home", "")
        assertEquals(a.getString(R.string.url_required), a.tilM3uUrl.error)
        fillM3u(a, "Home", "not a url")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Failed: no protocol: not a url", ShadowToast.getTextOfLatestToast())
    }
}
