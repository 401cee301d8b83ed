/*
 * Checks that categories hidden in BouquetActivity are saved per playlist and come back unchecked
 * when the screen opens again. The test adds an Xtream account through the add screen and opens
 * PlaylistManagerActivity. It then presses the playlist card's categories button and builds
 * BouquetActivity from the intent that was started. rows measures and lays out a list, then reads
 * each row's name and checkbox state.
 */
package com.teltevo.player.playlists

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.PlayerPrefs
import com.teltevo.player.BouquetActivity
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.R
import data.PlaylistManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BouquetTest {
    private val server = startProvider()

    @After fun stop() = server.stop()

    private fun rows(rv: RecyclerView): List<Pair<String, Boolean>> {
        // View holders exist only after measure and layout; the tall 3000 px height lets every row
        // get one.
        rv.measure(0, 0); rv.layout(0, 0, 600, 3000)
        return (0 until rv.adapter!!.itemCount).map { i ->
            val v = rv.findViewHolderForAdapterPosition(i)!!.itemView
            v.findViewById<TextView>(R.id.tv_channel_name).text.toString() to v.findViewById<CheckBox>(R.id.cb_select).isChecked
        }
    }

    @Test
    fun hiddenCategoriesAreSavedFromThePlaylistCard() {
        // An Xtream account added through the add screen (its categories come from the stored rows).
        val add = addXtream(server, "Demo panel", "secret")
        waitFor { add.isFinishing }
        val p = PlaylistManager(app()).getActivePlaylist()!!
        // Open it as the playlist card's Categories button does.
        val manager = Robolectric.buildActivity(PlaylistManagerActivity::class.java).setup().get()
        // With one playlist the adapter holds two items, and the card sits at position 1.
        waitFor { manager.recyclerView.adapter?.itemCount == 2 }
        manager.recyclerView.measure(0, 0); manager.recyclerView.layout(0, 0, 1920, 2000)
        manager.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.btnPlaylistBouquets).performClick()
        val intent: Intent = shadowOf(manager).nextStartedActivity
        // The same intent is reused below to reopen the screen.
        val a = Robolectric.buildActivity(BouquetActivity::class.java, intent).setup().get()
        val live = a.findViewById<RecyclerView>(R.id.rvBouquetLive)
        waitFor { live.adapter?.itemCount == 3 }
        // Live categories arrive sorted by name, and all start checked.
        assertEquals(listOf("Kids" to true, "News" to true, "Sports" to true), rows(live))
        assertEquals(listOf("Action Movies", "Drama Movies", "Family Movies"), rows(a.findViewById(R.id.rvBouquetMovies)).map { it.first })
        assertEquals(listOf("Comedy Series", "Drama Series"), rows(a.findViewById(R.id.rvBouquetSeries)).map { it.first })

        // Clicking a row toggles its checkbox; position 2 is Sports.
        live.findViewHolderForAdapterPosition(2)!!.itemView.performClick()          // hide Sports
        a.findViewById<android.view.View>(R.id.btnMovieHideAll).performClick()
        a.findViewById<android.view.View>(R.id.btnApplyBouquetChanges).performClick()
        // Apply confirms with a toast, so the wait ensures the hidden set has been written before
        // it is read.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // Hidden live and movie names are stored together in one set under the playlist id; series
        // are left untouched.
        assertEquals(setOf("Sports", "Action Movies", "Drama Movies", "Family Movies"), PlayerPrefs(app()).hiddenBouquets(p.id))

        // Opened again, the hidden ones come back unchecked.
        val again = Robolectric.buildActivity(BouquetActivity::class.java, intent).setup().get()
        val live2 = again.findViewById<RecyclerView>(R.id.rvBouquetLive)
        waitFor { live2.adapter?.itemCount == 3 }
        assertEquals(listOf("Kids" to true, "News" to true, "Sports" to false), rows(live2))
    }
}
