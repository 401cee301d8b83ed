/*
 * Runs AccountActivity under Robolectric. The first test serves an Xtream account from a provider
 * server and checks the status line, the connection rows, the days remaining and the subscription
 * card found by its tag. The second test seeds a playlist without a server and works the
 * recently-watched list. That list merges channel history from RecentChannels with movie and
 * series history from ViewStateStore. The test removes one entry, clears them all, opens the
 * add-playlist screen and switches the selected playlist.
 */
package com.teltevo.player.main

import com.teltevo.player.app
import com.teltevo.player.idle
import com.teltevo.player.startProvider
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.Playlist
import app.ui.PlaylistType
import app.ui.RecentChannels
import app.ui.ViewStateStore
import com.teltevo.player.AccountActivity
import com.teltevo.player.AddPlaylistActivity
import com.teltevo.player.R
import data.PlaylistManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainAccountTest {
    /**
     * Returns the controller, not the activity, so a test can drive pause() and resume() later.
     */
    private fun open() = Robolectric.buildActivity(AccountActivity::class.java, Intent(app, AccountActivity::class.java)).setup()

    /**
     * Each account row reuses a layout whose value sits in a view with the id tv_guide_time.
     */
    private fun rowValue(activity: AccountActivity, row: Int) =
        activity.findViewById<View>(row).findViewById<TextView>(R.id.tv_guide_time).text.toString()

    @Test
    fun showsTheLicenceCardAndTheXtreamAccountFromThePanel() {
        // Only this test needs the server, so it is started here and stopped in the finally block
        // even when an assertion fails.
        val server = startProvider()
        try {
            seedActivePlaylist("p1", PlaylistType.XTREAM, server.baseUrl(), "demo", "secret")
            val activity = open().get()
            awaitTrue { activity.findViewById<TextView>(R.id.tv_account_status).text == app.getString(R.string.account_status_active) }
            assertEquals("2", rowValue(activity, R.id.row_max_connections))
            assertEquals("0", rowValue(activity, R.id.row_active_connections))
            assertTrue(activity.findViewById<TextView>(R.id.tv_days_remaining).text.endsWith("days remaining"))

            // This depends on the layout nesting: the content view's first child holds a
            // LinearLayout, and the card is found in it by the tag "app_sub_card".
            val content = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as LinearLayout
            val card = content.findViewWithTag<View>("app_sub_card")
            assertNotNull(card)
            assertTrue(texts(card).contains("MAC Address"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun switchesPlaylistsAndEditsRecentlyWatched() {
        seedActivePlaylist("p1")
        PlaylistManager(app).savePlaylist(Playlist("p2", "Second", PlaylistType.M3U, "http://127.0.0.1:9/second.m3u"))
        RecentChannels.add(app, "p1", "101")
        val controller = open()
        val activity = controller.get()
        val recent = activity.findViewById<LinearLayout>(R.id.ll_recently_watched)
        // The loads that onCreate and onResume start both finish with each row shown once.
        awaitTrue { texts(recent).contains("101") }
        // The wait ends at the first load. This pause lets the second load finish as well, so the
        // count below would catch a duplicate row.
        Thread.sleep(300); idle()
        assertEquals(1, texts(recent).count { it == "101" })
        ViewStateStore(activity).addMovieHistory("p1", "movie", "m7")
        ViewStateStore(activity).addMovieHistory("p1", "movie", "m8")
        ViewStateStore(activity).addMovieHistory("p1", "series", "s3")
        // Pause and resume make the screen load again, so the history added above shows up.
        controller.pause().resume()
        awaitTrue { texts(recent).containsAll(listOf("101", "m7", "m8", "s3")) }

        // ✕ on the movie row removes it from the history.
        val movieRow = (0 until recent.childCount).map { recent.getChildAt(it) }.first { it is ViewGroup && texts(it).contains("m7") } as ViewGroup
        // Child 2 of the movie row is its ✕ control. Removing m7 leaves only m8 in the movie
        // history.
        movieRow.getChildAt(2).performClick()
        assertEquals(listOf("m8"), ViewStateStore(activity).getHistory("p1", "movie"))

        // Clear all empties the channel, movie and series history that the rows show.
        activity.findViewById<View>(R.id.btn_clear_all_watched).performClick()
        awaitTrue { activity.findViewById<View>(R.id.tv_no_recently_watched).visibility == View.VISIBLE }
        // Clear all empties the row list and also clears the stored channel and series history.
        assertEquals(0, recent.childCount)
        assertTrue(RecentChannels.load(app, "p1").isEmpty())
        assertTrue(ViewStateStore(activity).getHistory("p1", "series").isEmpty())

        activity.findViewById<View>(R.id.btn_add_new_playlist).performClick()
        assertEquals(AddPlaylistActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val list = activity.findViewById<LinearLayout>(R.id.playlist_section_profile)
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Second") }.performClick()
        // Tapping the row that shows "Second" makes p2 the selected playlist, and the header
        // follows.
        assertEquals("p2", PlaylistManager(app).getSelectedId())
        awaitTrue { activity.findViewById<TextView>(R.id.tv_playlist_name).text == "Second" }
    }
}
