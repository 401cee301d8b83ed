/*
 * Drives MainActivity from its launcher intent. In these tests an activation prompt appears on
 * every launch, so start() returns the activity together with that first dialog, and later steps
 * use awaitDialog(except = prompt) to wait for the next dialog. The tests cover the header without
 * a playlist and with one, the screen each card starts, a playlist reload behind a progress
 * dialog, Xtream expiry shown from stored account info, a sleep timer that has already ended, the
 * no-playlist toast, the exit confirmation and the parental PIN on a locked page.
 */
package com.teltevo.player.main

import com.teltevo.player.findAll
import com.teltevo.player.app
import com.teltevo.player.startProvider
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.SleepTimer
import app.prefs.ParentalPrefs
import app.ui.PlaylistType
import com.teltevo.player.AccountActivity
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.MainActivity
import com.teltevo.player.MoviesActivity
import com.teltevo.player.MultiScreenActivity
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity
import com.teltevo.player.SeriesActivity
import com.teltevo.player.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import data.PlaylistManager

@RunWith(RobolectricTestRunner::class)
class MainDashboardTest {


    /**
     * The first dialog after setup is the activation prompt, cast to AlertDialog so its buttons
     * can be pressed.
     */
    private fun start(): Pair<MainActivity, AlertDialog> {
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().get()
        return activity to awaitDialog() as AlertDialog
    }

    /**
     * Nothing is seeded here, so the header shows the no-playlist and offline strings, and the
     * title holds a two-digit clock such as 14:05.
     */
    @Test
    fun launcherStartsTheDashboardBehindTheActivationPrompt() {
        val (activity, prompt) = start()
        assertTrue(dialogTexts(prompt).contains(app.getString(R.string.device_not_activated)))
        assertEquals(app.getString(R.string.no_playlist), activity.findViewById<TextView>(R.id.tv_playlist_name).text)
        assertEquals(app.getString(R.string.status_offline), activity.findViewById<TextView>(R.id.tv_playlist_status).text)
        assertTrue(activity.findViewById<TextView>(R.id.tv_title).text.matches(Regex("\\d\\d:\\d\\d")))

        // Retry runs the check again, which is refused again; Exit closes the app.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Retry brings up a new prompt, so the wait skips the first one and the test checks the
        // fresh dialog.
        val again = awaitDialog(except = prompt) as AlertDialog
        assertTrue(dialogTexts(again).contains(app.getString(R.string.device_not_activated)))
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        awaitTrue { activity.isFinishing }
    }

    /**
     * The seeded playlist is named "Demo p1" and shows as active.
     */
    @Test
    fun eachCardOpensItsScreen() {
        seedActivePlaylist()
        val (activity, _) = start()
        assertEquals("Demo p1", activity.findViewById<TextView>(R.id.tv_playlist_name).text)
        assertEquals(app.getString(R.string.status_active), activity.findViewById<TextView>(R.id.tv_playlist_status).text)
        val cards = mapOf(
            R.id.cardLiveTV to ChannelListActivity::class.java, R.id.cardMovies to MoviesActivity::class.java,
            R.id.cardSeries to SeriesActivity::class.java, R.id.cardMultiScreen to MultiScreenActivity::class.java,
            R.id.cardReplay to ReplayActivity::class.java, R.id.cardAccount to AccountActivity::class.java,
            R.id.cardServer to PlaylistManagerActivity::class.java, R.id.cardSettings to SettingsActivity::class.java,
        )
        for ((card, screen) in cards) {
            activity.findViewById<android.view.View>(card).performClick()
            // Robolectric's nextStartedActivity removes the intent it returns, so each pass
            // through the loop sees only the screen its own card started.
            val started = awaitValue { shadowOf(activity).nextStartedActivity }
            assertEquals(screen.name, started.component!!.className)
        }
    }

    @Test
    fun reloadRefreshesTheActivePlaylist() {
        val server = startProvider()
        try {
            // The URL is an M3U link on the local server, so the reload parses a full playlist.
            seedActivePlaylist("p1", url = server.baseUrl() + "/get.php?username=demo&password=secret&type=m3u_plus&output=ts")
            val (activity, prompt) = start()
            activity.findViewById<android.view.View>(R.id.cardReload).performClick()
            val progress = awaitDialog(except = prompt)
            assertTrue(dialogTexts(progress).containsAll(listOf(app.getString(R.string.refreshing_playlist), "Demo p1")))
            awaitTrue { !progress.isShowing }
            val playlist = PlaylistManager(app).getPlaylist("p1")!!
            // After the reload the stored playlist has live channels, and its total is at least
            // the live count.
            assertTrue(playlist.liveCount > 0 && playlist.channelCount >= playlist.liveCount)
        } finally {
            server.stop()
        }
    }

    @Test
    fun dashboardShowsTheXtreamExpiryAndTheSleepTimerClosesTheApp() {
        seedActivePlaylist("p1", PlaylistType.XTREAM, "http://127.0.0.1:9", "demo", "secret")
        // The expiry date is stored in seconds: now/1000 plus 3 × 86,400 is three days ahead.
        app.getSharedPreferences("XtreamInfo_p1", 0).edit().putLong("exp_date", System.currentTimeMillis() / 1000 + 3 * 86_400).apply()
        // The end time is 1 ms in the past, so the timer has already ended when the dashboard
        // starts.
        SleepTimer.setEndTime(app, System.currentTimeMillis() - 1)
        val (activity, _) = start()
        assertEquals(app.getString(R.string.expires_in_days), activity.findViewById<TextView>(R.id.tv_playlist_status).text)
        assertTrue(activity.findViewById<TextView>(R.id.tv_expiration).text.startsWith("Expires "))
        // The timer's end has passed: the dashboard closes the app and the timer is cleared.
        awaitTrue { activity.isFinishing }
        assertEquals(-1L, SleepTimer.getEndTime(app))
    }

    @Test
    fun contentCardsNeedAPlaylistAndExitAsks() {
        val (activity, prompt) = start()
        activity.findViewById<android.view.View>(R.id.cardMovies).performClick()
        // With no playlist, Movies shows the no-playlist toast and starts no screen.
        awaitTrue { ShadowToast.getTextOfLatestToast() == app.getString(R.string.no_playlist) }
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.findViewById<android.view.View>(R.id.cardExit).performClick()
        val exit = awaitDialog(except = prompt) as AlertDialog
        assertTrue(dialogTexts(exit).contains(app.getString(R.string.exit_message)))
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitTrue { activity.isFinishing }
    }

    @Test
    fun lockedPageAsksForThePinAndRefusesAWrongOne() {
        seedActivePlaylist()
        val parental = ParentalPrefs(app)
        parental.savePin("1234")
        // The PIN is saved first and only the Movies page is locked, so Series opens freely later.
        parental.pageLockPrefs.edit().putBoolean("lock_movies", true).apply()
        val (activity, prompt) = start()

        activity.findViewById<android.view.View>(R.id.cardMovies).performClick()
        val pin = awaitDialog(except = prompt) as AlertDialog
        // The PIN dialog has one box per digit, taken in layout order, so box i gets digit i of
        // the code.
        val boxes = findAll(pin.window!!.decorView, EditText::class.java)
        "0000".forEachIndexed { i, c -> boxes[i].setText(c.toString()) }
        assertTrue(dialogTexts(pin).contains(app.getString(R.string.parental_wrong_pin)))
        assertTrue(pin.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)

        "1234".forEachIndexed { i, c -> boxes[i].setText(c.toString()) }
        // The last correct digit closes the dialog and starts MoviesActivity without a confirm
        // button.
        assertTrue(!pin.isShowing)
        assertEquals(MoviesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // An unlocked page opens without the PIN.
        activity.findViewById<android.view.View>(R.id.cardSeries).performClick()
        assertEquals(SeriesActivity::class.java.name, awaitValue { shadowOf(activity).nextStartedActivity }.component!!.className)
    }
}
