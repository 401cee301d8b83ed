package com.teltevo.player.playlists

import android.widget.TextView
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
class XtreamAddTest {
    /**
     * This is the same-package startProvider, which first empties the shared channel database. The
     * counts below therefore come from this test's import alone.
     */
    private val server = startProvider()

    @After fun stop() = server.stop()

    @Test
    fun addsAnXtreamAccountWithLiveMoviesAndSeries() {
        val a = addXtream(server, "Demo panel", "secret")
        // The screen finishes only after a successful import, so this is the success signal.
        waitFor { a.isFinishing }
        val p = PlaylistManager(a).getActivePlaylist()!!
        assertEquals(PlaylistType.XTREAM, p.type)
        assertEquals(listOf(6, 5, 3), listOf(p.liveCount, p.moviesCount, p.seriesCount))
        val repo = ChannelRepository(a)
        runBlocking {
            // Live stream addresses are built as /live/user/pass/id with an .m3u8 ending; here the
            // id is 101.
            assertTrue(repo.loadLiveChannels(p.id).first { it.name == "Metro News 24" }.streamUrl.endsWith("/live/demo/secret/101.m3u8"))
            // Movie rows hold the category name in categoryId, and there are three distinct names.
            assertEquals(setOf("Action Movies", "Drama Movies", "Family Movies"), repo.loadMovies(p.id).map { it.categoryId }.toSet())
            assertEquals(3, repo.loadSeries(p.id).size)
        }
        // The dashboard's expiry comes from the login's exp_date (seconds).
        val exp = a.getSharedPreferences("XtreamInfo_${p.id}", 0).getLong("exp_date", 0)
        assertEquals(p.expiryDate!!.toLong(), exp)
    }

    @Test
    fun wrongPasswordShowsTheLoginError() {
        val a = addXtream(server, "Bad", "wrong")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The refusal toast text is a fixed prefix, and in this case the detail after the colon is
        // empty.
        assertEquals("Authentication failed: ", ShadowToast.getTextOfLatestToast())
        // After a refusal the screen stays open rather than finishing.
        assertTrue(!a.isFinishing)
    }

    @Test
    fun anXtreamLinkPastedInTheM3uTabIsAddedAsAnAccount() {
        val a = Robolectric.buildActivity(AddPlaylistActivity::class.java).setup().get()
        a.findViewById<TextInputEditText>(R.id.edit_m3u_name).setText("Pasted")
        // A get.php link that carries credentials is typed into the M3U tab instead of the Xtream
        // tab.
        a.findViewById<TextInputEditText>(R.id.edit_m3u_url).setText(server.baseUrl() + "/get.php?username=demo&password=secret&type=m3u_plus")
        a.findViewById<TextView>(R.id.btnAddPlaylist).performClick()
        waitFor { a.isFinishing }
        val p = PlaylistManager(a).getActivePlaylist()!!
        // The link is stored as an Xtream account, with the base address and the credentials split
        // out, not as an M3U list.
        assertEquals(listOf(PlaylistType.XTREAM, server.baseUrl(), "demo", "secret"), listOf(p.type, p.url, p.username, p.password))
        assertEquals(6, p.liveCount)
    }
}
