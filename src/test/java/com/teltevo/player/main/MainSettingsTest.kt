/*
 * Robolectric tests that drive SettingsActivity through its rows, switches, buttons and dialogs,
 * then read back the shared-preference files, ChannelStorage, LanguageSettings, ParentalPrefs and
 * ChannelRepository where other screens read these values. Each test opens a fresh activity with
 * open(). List pickers go through pick(), which waits for the newest dialog, clicks one list
 * position and idles the looper so the save and label update finish before the asserts. Cache and
 * repository work runs off the main thread, so those checks poll with awaitTrue instead of
 * asserting at once.
 */
package com.teltevo.player.main

import com.teltevo.player.app
import com.teltevo.player.idle
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.prefs.ParentalPrefs
import app.ui.Channel
import app.ui.ChannelStorage
import app.ui.ChannelType
import app.ui.LanguageSettings
import com.teltevo.player.R
import com.teltevo.player.SettingsActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainSettingsTest {

    /**
     * A getter rather than a stored value, so each read fetches the "app_settings" file after the
     * activity has written it.
     */
    private val settings get() = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    /**
     * setup() runs create, start and resume, so views and listeners are in place before a test
     * clicks anything.
     */
    private fun open(): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()

    /** Opens the row's picker and picks the item at [position]. */
    private fun pick(activity: SettingsActivity, row: Int, position: Int) {
        // The click only shows the picker dialog; awaitDialog then waits until ShadowDialog
        // reports it showing.
        activity.findViewById<View>(row).performClick()
        val list = (awaitDialog() as AlertDialog).listView
        // performItemClick needs a row view, so one is built straight from the adapter instead of
        // waiting for the list to lay out.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        // Lets the main looper run what the item click posted, such as dismissing the dialog and
        // refreshing the row label.
        idle(50)
    }

    @Test
    fun pickersSaveWhereTheirUsersReadThem() {
        val activity = open()
        pick(activity, R.id.row_grid_columns, 1)
        // The grid column count goes to "grid_layout_prefs", not "app_settings", because the movie
        // grid reads "grid_columns" from that file. The second entry stores 4.
        assertEquals(4, app.getSharedPreferences("grid_layout_prefs", Context.MODE_PRIVATE).getInt("grid_columns", -1))
        assertEquals("4 columns", activity.tvGridColumnsValue.text)
        pick(activity, R.id.row_buffer_size, 2)
        // Unlike the grid row, the buffer row stores the picked index itself: position 2 saves 2.
        assertEquals(2, settings.getInt("stream_buffer_size", -1))
        pick(activity, R.id.row_subtitle_size, 3)
        assertEquals(3, settings.getInt("subtitle_size", -1))
        // Subtitle size 3 previews at 26 sp. scaledDensity turns sp into pixels, and the 0.5 px
        // tolerance absorbs rounding.
        assertEquals(26f * app.resources.displayMetrics.scaledDensity, activity.tvSubtitlePreview.textSize, 0.5f)
        pick(activity, R.id.row_skip_intro, 2)
        // Position 2 of the skip-intro list stores 30 seconds, and the label is built from the
        // same formatted string resource.
        assertEquals(30, settings.getInt("skip_intro_seconds", -1))
        assertEquals(app.getString(R.string.settings_skip_intro_seconds, 30), activity.tvSkipIntroValue.text)

        // The language list holds (code, name, flag) triples; French is the third.
        pick(activity, R.id.row_language, 2)
        assertEquals("fr", LanguageSettings.getSelectedLanguage(app))
    }

    @Test
    fun togglesAndCacheLifetime() {
        val activity = open()
        // confirm_exit defaults to true here, so one click turns it off.
        activity.findViewById<CompoundButton>(R.id.switch_confirm_exit).performClick()
        assertFalse(settings.getBoolean("confirm_exit", true))

        val expiry = activity.findViewById<CompoundButton>(R.id.switch_cache_expiry)
        // Expiry starts off, so the TTL spinner starts disabled. Enabling the switch is what
        // unlocks it.
        assertFalse(expiry.isChecked)
        assertFalse(activity.spinnerCacheTtl.isEnabled)
        expiry.performClick()
        assertTrue(activity.spinnerCacheTtl.isEnabled)
        activity.spinnerCacheTtl.setSelection(4)
        // Spinner index 4 is 24 hours: 24 × 3,600,000 = 86,400,000 ms. It is polled because the
        // spinner's selection callback is delivered later, not during setSelection.
        awaitTrue { ChannelStorage.getCacheTtl(app) == 24 * 3_600_000L }
        expiry.performClick()
        // Turning expiry off stores -1 and disables the spinner again.
        assertEquals(-1L, ChannelStorage.getCacheTtl(app))
        assertFalse(activity.spinnerCacheTtl.isEnabled)
    }

    @Test
    fun resyncAndDeleteAllClearTheCache() {
        // The seeded playlist is named "Demo p1" and is made active, so it is the one the
        // "current" clear button acts on.
        seedActivePlaylist("p1")
        val repo = ChannelRepository(app)
        runBlocking {
            repo.saveLiveChannels("p1", listOf(Channel("1", "One", "http://x/1", null, "News", streamType = ChannelType.LIVE)))
            repo.saveLiveChannels("p2", listOf(Channel("2", "Two", "http://x/2", null, "News", streamType = ChannelType.LIVE)))
        }
        val activity = open()
        // The cache summary loads asynchronously. It must name the active playlist and include the
        // channels label.
        awaitTrue { activity.tvCacheInfo.text.contains("Demo p1") && activity.tvCacheInfo.text.contains(app.getString(R.string.channels)) }

        activity.btnClearCurrentCache.performClick()
        (awaitDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Clearing the current cache empties only p1. The next line checks that p2's single
        // channel survives.
        awaitTrue { runBlocking { repo.loadLiveChannels("p1").isEmpty() } }
        assertEquals(1, runBlocking { repo.loadLiveChannels("p2").size })

        activity.btnClearAllCache.performClick()
        val confirm = awaitDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The clear-all confirmation removes the other playlist's channels as well.
        awaitTrue { runBlocking { repo.loadLiveChannels("p2").isEmpty() } }
    }

    @Test
    fun parentalPinIsSetCheckedAndRemoved() {
        val activity = open()
        val pin = activity.findViewById<EditText>(R.id.et_pin)
        val confirm = activity.findViewById<EditText>(R.id.et_pin_confirm)
        val status = activity.findViewById<TextView>(R.id.tv_pin_status)
        val save = activity.findViewById<View>(R.id.btn_save_pin)
        val parental = ParentalPrefs(app)

        // A mismatched confirmation and a 2-digit PIN are each rejected with their own status
        // text, and neither stores anything.
        pin.setText("1234"); confirm.setText("4321"); save.performClick()
        assertEquals(app.getString(R.string.pin_does_not_match), status.text)
        pin.setText("12"); confirm.setText("12"); save.performClick()
        assertEquals(app.getString(R.string.pin_must_be_4_digits), status.text)
        assertNull(parental.prefs.getString("pin", null))

        pin.setText("1234"); confirm.setText("1234"); save.performClick()
        // The stored value is the hash from ParentalPrefs.hashPin, never the four digits
        // themselves.
        assertEquals(ParentalPrefs.hashPin("1234"), parental.prefs.getString("pin", null))
        assertEquals(app.getString(R.string.pin_status_set), activity.tvPinLabel.text)

        // The confirm field still holds "1234", yet saving an empty PIN removes the stored PIN
        // without a match check.
        pin.setText(""); save.performClick()
        assertNull(parental.prefs.getString("pin", null))
        assertEquals(app.getString(R.string.pin_status_not_set), activity.tvPinLabel.text)

        // Watch limit, kept beside the PIN.
        activity.findViewById<EditText>(R.id.et_watch_limit).setText("45")
        activity.findViewById<View>(R.id.btn_save_watch_limit).performClick()
        // The watch limit lives in the same ParentalPrefs file, in minutes, and its label is
        // formatted from the saved number.
        assertEquals(45, parental.prefs.getInt("watch_limit_minutes", 0))
        assertEquals(app.getString(R.string.settings_watch_limit_label, 45), activity.findViewById<TextView>(R.id.tv_watch_limit_value).text)
    }

    @Test
    fun linksOpenTheBrowser() {
        val activity = open()
        val links = mapOf(R.id.row_discord to app.getString(R.string.discord_url), R.id.row_donate to app.getString(R.string.settings_donate_url),
            R.id.row_premium to app.getString(R.string.premium_info_url), R.id.row_download_apk to "https://downloads.example/z.apk")
        // nextStartedActivity pops started intents in order, so each loop turn checks the intent
        // started by the click just made.
        for ((row, url) in links) {
            activity.findViewById<View>(row).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
    }
}
