/*
 * Drives PlaylistManagerActivity's playlist cards: selecting, editing behind a PIN, deleting and
 * refreshing. seed stores an M3U playlist with its channels already in the repository, plus an
 * Xtream account with none, and makes the M3U one active. Each test then opens the screen and
 * finds cards by name. The activity writes through its own PlaylistManager, so the test's manager
 * calls reload before reading.
 */
package com.teltevo.player.playlists

import com.teltevo.player.findAll
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.M3uParser
import app.ui.Playlist
import app.ui.PlaylistAdapter
import app.ui.PlaylistType
import app.ui.PlayerPrefs
import com.google.android.material.textfield.TextInputEditText
import com.teltevo.player.MainActivity
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.R
import com.teltevo.player.db.repo.ChannelRepository
import data.PlaylistManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlaylistManagerTest {
    private val server = startProvider()
    private val manager = PlaylistManager(app())
    private val repo = ChannelRepository(app())
    private lateinit var m3u: Playlist
    private lateinit var xtream: Playlist

    @Before
    fun seed() {
        // An M3U playlist whose content is stored, and an Xtream account not loaded yet.
        m3u = Playlist("p-m3u", "Home M3U", PlaylistType.M3U, server.baseUrl() + "/s/demo")
        xtream = Playlist("p-xt", "Demo panel", PlaylistType.XTREAM, server.baseUrl(), "demo", "secret")
        // Fetching and saving the M3U content up front is what gives this playlist stored content.
        runBlocking { repo.saveAllFromM3U(m3u.id, M3uParser.fetch(m3u.url).channels) }
        manager.savePlaylist(m3u); manager.savePlaylist(xtream); manager.setActivePlaylist(m3u.id)
    }

    @After fun stop() = server.stop()

    /**
     * cards is the adapter count, one more than the number of playlists, because position 0 is not
     * a card. The tall layout creates view holders for every row.
     */
    private fun open(cards: Int = 3): PlaylistManagerActivity {
        val a = Robolectric.buildActivity(PlaylistManagerActivity::class.java).setup().get()
        waitFor { a.recyclerView.adapter?.itemCount == cards }
        a.recyclerView.measure(0, 0); a.recyclerView.layout(0, 0, 1920, 3000)
        return a
    }

    /**
     * Searches from position 1, and first throws NoSuchElementException if no card has that name.
     */
    private fun card(a: PlaylistManagerActivity, name: String) = (1 until a.recyclerView.adapter!!.itemCount)
        .map { a.recyclerView.findViewHolderForAdapterPosition(it)!!.itemView }
        .first { it.findViewById<TextView>(R.id.tvName).text == name }

    /**
     * Robolectric's nextStartedActivity pops the intent, so each call sees only activities started
     * since the last call, or null.
     */
    private fun startedActivity(a: PlaylistManagerActivity) = shadowOf(a).nextStartedActivity?.component?.className

    @Test
    fun listsPlaylistsAndSelectingOneWithoutContentLoadsItAndMakesItActive() {
        val a = open()
        // The wait is for the address text to load; the QR image must then hold a bitmap.
        waitFor { a.findViewById<TextView>(R.id.tvMacAddress).text.isNotEmpty() }
        assertNotNull((a.findViewById<ImageView>(R.id.ivQrCode).drawable as BitmapDrawable).bitmap)
        // Selecting the Xtream card, which has no stored content, loads it from the server, makes
        // it active and opens MainActivity.
        card(a, "Demo panel").findViewById<android.view.View>(R.id.cardPlaylist).performClick()
        waitFor { startedActivity(a) == MainActivity::class.java.name }
        val p = manager.also { it.reload() }.getActivePlaylist()!!
        assertEquals("p-xt", p.id)
        assertEquals(listOf(6, 5, 3), listOf(p.liveCount, p.moviesCount, p.seriesCount))
        assertEquals(6, runBlocking { repo.loadLiveChannels("p-xt") }.size)
        // The one with stored content is only made active.
        card(a, "Home M3U").findViewById<android.view.View>(R.id.cardPlaylist).performClick()
        // The wait needs both the saved selection and a visible dialog.
        waitFor { manager.also { it.reload() }.getSelectedId() == "p-m3u" && ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun editOfALockedPlaylistAsksForItsPinThenSavesAndReloads() {
        val a = open()
        // The PIN is set after the screen opened, so the edit button must read it at click time.
        PlayerPrefs(a).setPlaylistPin(m3u.id, "1234")
        card(a, "Home M3U").findViewById<android.view.View>(R.id.btnPlaylistEdit).performClick()
        val pin = ShadowDialog.getLatestDialog() as AlertDialog
        val row = findAll(pin.window!!.decorView, EditText::class.java)
        "1234".forEachIndexed { i, c -> row[i].setText(c.toString()) }
        waitFor { ShadowDialog.getLatestDialog() !== pin }
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        val fields = findAll(edit.window!!.decorView, TextInputEditText::class.java)
        // The first text field is the playlist name.
        fields[0].setText("Renamed M3U")
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { startedActivity(a) == MainActivity::class.java.name }
        assertEquals("Renamed M3U", manager.also { it.reload() }.getPlaylist(m3u.id)!!.name)
    }

    @Test
    fun deleteAsksForConfirmationThenRemovesThePlaylistAndItsContent() {
        val a = open()
        card(a, "Home M3U").findViewById<android.view.View>(R.id.btnPlaylistDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Content removal finishes off the main thread, so the wait is on the repository. The list
        // is then left with one card plus the item at position 0.
        waitFor { runBlocking { !repo.hasLiveChannels(m3u.id) } }
        assertFalse(manager.also { it.reload() }.exists(m3u.id))
        assertEquals(2, a.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun twoDeletesInOneVisitRemoveThoseCardsAndRefreshActsOnTheCardLeft() {
        // A third playlist gives four items: three cards plus position 0.
        manager.savePlaylist(Playlist("p-spare", "Spare M3U", PlaylistType.M3U, server.baseUrl() + "/s/demo"))
        val a = open(4)
        val names = { (a.recyclerView.adapter as PlaylistAdapter).items.map { it.name } }
        // first, middle and last are taken from the adapter's current order rather than assumed.
        val (first, middle, last) = names()
        for ((i, name) in listOf(first, last).withIndex()) {
            card(a, name).findViewById<android.view.View>(R.id.btnPlaylistDelete).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Three playlists remain before the loop: 2 after the first delete (i = 0) and 1 after
            // the second (i = 1).
            waitFor { names().size == 2 - i }
            // Lays out again so card sees the rows as they are after the removal.
            a.recyclerView.measure(0, 0); a.recyclerView.layout(0, 0, 1920, 3000)
        }
        assertEquals(listOf(middle), names())
        assertEquals(listOf(middle), manager.also { it.reload() }.getAll().map { it.name })
        val left = card(a, middle)
        left.findViewById<android.view.View>(R.id.btnPlaylistRefresh).performClick()
        waitFor { startedActivity(a) == MainActivity::class.java.name }
        a.recyclerView.measure(0, 0); a.recyclerView.layout(0, 0, 1920, 3000)
        // The subtitle check expects the remaining card to be the Xtream account showing 6 live
        // channels after its refresh.
        assertTrue(card(a, middle).findViewById<TextView>(R.id.tvSubtitle).text.startsWith("Xtream · 6"))
    }

    @Test
    fun refreshReloadsThePlaylistContent() {
        val a = open()
        // Clearing the stored channels first shows that the refresh reloads them from the server.
        runBlocking { repo.clearPlaylist(m3u.id) }
        card(a, "Home M3U").findViewById<android.view.View>(R.id.btnPlaylistRefresh).performClick()
        waitFor { startedActivity(a) == MainActivity::class.java.name }
        assertEquals(6, runBlocking { repo.loadLiveChannels(m3u.id) }.size)
        // 26 is the total across all types, against the 6 live channels.
        assertEquals(26, manager.also { it.reload() }.getPlaylist(m3u.id)!!.channelCount)
    }
}
