package com.teltevo.player.replay

import com.teltevo.player.startProvider
import com.teltevo.player.app
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.HeaderItem
import app.ui.ProgramRow
import app.ui.ReplayProgramsLoader
import app.ui.getSelectedChannel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReplayJobsTest {
    private val server = startProvider()

    @After fun stop() = server.stop()

    /**
     * The preview view's player is used when it has one. Otherwise the fullscreen view must hold
     * it, and the !! fails the test if neither does.
     */
    private fun ReplayActivity.player() = findViewById<StyledPlayerView>(R.id.previewPlayerView).player
        ?: findViewById<StyledPlayerView>(R.id.fullscreenPlayerView).player!!
    /**
     * This gives the string "null" when no item is loaded, so comparisons fail instead of
     * throwing.
     */
    private fun Player.uri() = currentMediaItem?.localConfiguration?.uri.toString()
    /**
     * Every row is cast to ProgramRow, so this helper only fits while the list holds no HeaderItem
     * rows.
     */
    private fun ReplayActivity.programs() = rows.map { (it as ProgramRow).program }
    private fun ReplayActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Clicks the day card holding [timeMs] and waits for that day's programmes. */
    private fun ReplayActivity.openDayOf(timeMs: Long) {
        // A day card covers calMs up to calMs + 86 400 000. For example, a time at 13:00 UTC today
        // matches the card whose calMs is today's midnight.
        val index = dayItems.indexOfFirst { timeMs >= it.calMs && timeMs < it.calMs + 86_400_000L }
        rowView(recyclerDays, index).performClick()
        // Requiring every end to fall after the day's start makes sure the previous day's rows
        // have been replaced before the test reads them.
        await(what = "the day's programmes") { selectedDay == dayItems[index] && rows.isNotEmpty() && programs().all { it.end > dayItems[index].calMs } }
    }

    /** Clicks the programme titled [title] in the programme list. */
    private fun ReplayActivity.clickProgram(title: String) =
        rowView(findViewById(R.id.recyclerPrograms), programs().indexOfFirst { it.title == title }).performClick()

    // Metro News 24's "Midday Report" starts 120 minutes before the current UTC hour (provider.json).
    private val middayStart = System.currentTimeMillis() / 3_600_000L * 3_600_000L - 120 * 60_000L

    // The days start at UTC midnight: two programmes of one hour each, then City Desk and Weather
    // Watch, all on one day whatever the hour (Early Headlines starts 300 minutes back).
    private val hourUtc = System.currentTimeMillis() / 3_600_000L % 24
    /**
     * If the test runs at 14:xx UTC, middayStart is 12:00 and the pair is Midday Report then
     * Business Hour. At 01:xx or 02:xx, middayStart falls before midnight, so the two earlier
     * programmes are used instead.
     */
    private val stepped = if (hourUtc in 1..2) listOf("Early Headlines", "Morning Briefing") else listOf("Midday Report", "Business Hour")
    /**
     * 180 minutes before middayStart is 300 minutes before the current hour, which is the start of
     * Early Headlines.
     */
    private val steppedStart = if (hourUtc in 1..2) middayStart - 180 * 60_000L else middayStart

    @Test fun `archive channels are listed by category and search`() {
        val playlist = seedImportedXtream(server)
        val activity = openReplay()
        // Only channels with an archive are cached, under a key that holds the playlist id.
        assertEquals(listOf("101", "102", "103", "106"),
            app.getSharedPreferences("replay_cache", 0).getStringSet("archive_ids_${playlist.id}", null)!!.sorted())
        assertEquals(listOf("Metro News 24", "World Report", "Arena Sports", "Little Explorers"), activity.searchResults.map { it.name })
        // All counts every archive channel, and each category counts only its own.
        assertEquals(listOf("All" to 4, "Kids" to 1, "News" to 2, "Sports" to 1), activity.categoryItems.map { it.name to it.count })

        // Position 2 is News in the category list above.
        rowView(activity.recyclerCategories, 2).performClick()
        assertEquals(listOf("Metro News 24", "World Report"), activity.searchResults.map { it.name })
        assertEquals("2 channels", activity.text(R.id.tvChannelCount))
        // The search ignores case and reaches beyond the News category chosen before it, since it
        // finds a Kids channel.
        activity.findViewById<EditText>(R.id.etSearch).setText("explor")
        assertEquals(listOf("Little Explorers"), activity.searchResults.map { it.name })
        // The adapter shows the same single result, so the list and the search state agree.
        assertEquals(1, activity.recyclerChannels.adapter!!.itemCount)
    }

    @Test fun `a day's programmes come from the guide and only aired ones play`() {
        val playlist = seedImportedXtream(server)
        val activity = openReplay()
        activity.openDayOf(middayStart)
        val programs = activity.programs()
        // The programme starts exactly at middayStart, so its times come from the guide unchanged.
        assertTrue(programs.any { it.title == "Midday Report" && it.start == middayStart })
        assertEquals(View.VISIBLE, activity.findViewById<RecyclerView>(R.id.recyclerPrograms).visibility)
        val row = rowView(activity.findViewById<RecyclerView>(R.id.recyclerPrograms), programs.indexOfFirst { it.title == "Midday Report" })
        // The row of an aired programme shows its duration and accepts clicks.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.durationText).visibility)
        assertTrue(row.hasOnClickListeners())

        // The all-days loader lists each day that has programmes under its own header.
        activity.lifecycleScope.launch(block = ReplayProgramsLoader(activity, activity.getSelectedChannel()!!, false, playlist))
        await(what = "the days' programmes") { activity.rows.firstOrNull() is HeaderItem }
        assertTrue(activity.rows.any { it is ProgramRow && it.program.title == "Midday Report" })
    }

    @Test fun `a past programme plays from the timeshift address, then the next forms on errors`() {
        seedImportedXtream(server)
        val activity = openReplay()
        activity.openDayOf(middayStart)
        val tried = ArrayList<String>()
        activity.player().addListener(object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) { tried.add(mediaItem?.localConfiguration?.uri.toString()) }
        })
        activity.clickProgram("Midday Report")

        // The timeshift address puts the length in minutes first, 60 for this one-hour programme,
        // followed by the UTC start formatted as yyyy-MM-dd:HH-mm.
        val stamp = java.text.SimpleDateFormat("yyyy-MM-dd:HH-mm").apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(middayStart)
        val timeshift = "${server.baseUrl()}/timeshift/demo/secret/60/$stamp/101.ts"
        assertEquals(timeshift, activity.player().uri())
        assertTrue(activity.player().playWhenReady)
        // The stand-in's bytes carry no programme the player can read, so it reports an error and
        // the next address form is tried, in the order of the list.
        await(what = "the fallback") { tried.size >= 3 }
        // The catch-up forms use Unix seconds: the start s and the end s + 3600 for this one-hour
        // programme.
        val s = middayStart / 1000
        assertEquals(listOf(timeshift, "${server.baseUrl()}/catchup/demo/secret/101/$s/${s + 3600}.ts",
            "${server.baseUrl()}/archive/demo/secret/101/60/$s.ts"), tried.take(3))
    }

    @Test fun `fullscreen steps programmes, cycles fit modes, shows the strip and takes keys`() {
        seedImportedXtream(server)
        val activity = openReplay()
        activity.openDayOf(steppedStart)
        activity.clickProgram(stepped[0])
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fullscreenContainer).visibility)
        // The fullscreen title joins the channel and the programme with two spaces, a bullet and
        // two spaces.
        assertEquals("Metro News 24  \u2022  ${stepped[0]}", activity.text(R.id.fsTvTitle))

        activity.findViewById<View>(R.id.fsBtnNext).performClick()
        assertEquals("Metro News 24  \u2022  ${stepped[1]}", activity.text(R.id.fsTvTitle))
        // Stepping to the next programme restarts playback from that programme's own timeshift
        // address.
        assertTrue(activity.player().uri().contains("/timeshift/demo/secret/60/"))
        activity.findViewById<View>(R.id.fsBtnPrevProgram).performClick()
        assertEquals("Metro News 24  \u2022  ${stepped[0]}", activity.text(R.id.fsTvTitle))
        val stamp = java.text.SimpleDateFormat("yyyy-MM-dd:HH-mm").apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(steppedStart)
        // Stepping back returns to the exact timeshift address of the first programme.
        assertEquals("${server.baseUrl()}/timeshift/demo/secret/60/$stamp/101.ts", activity.player().uri())

        // Fill is the starting fit mode, and one click moves it to Zoom.
        assertEquals("Fill", activity.text(R.id.fsTvFitLabel))
        activity.findViewById<View>(R.id.fsBtnFit).performClick()
        assertEquals("Zoom", activity.text(R.id.fsTvFitLabel))
        // 4 is ExoPlayer's zoom resize mode, so the label and the view change together.
        assertEquals(4, activity.findViewById<StyledPlayerView>(R.id.fullscreenPlayerView).resizeMode)

        activity.findViewById<View>(R.id.fsBtnEpg).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fsProgramsPopup).visibility)
        val strip = activity.findViewById<RecyclerView>(R.id.fsProgramsRecycler)
        // The strip lists every row of the programme list.
        assertEquals(activity.rows.size, strip.adapter!!.itemCount)
        // The strip opens on the playing programme, focused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // selectedProgramIndex is the playing programme, and the strip's focused child must sit at
        // that position.
        assertEquals(activity.selectedProgramIndex, strip.getChildAdapterPosition(strip.focusedChild))
        rowView(strip, activity.programs().indexOfFirst { it.title == "City Desk" }).performClick()
        assertEquals("Metro News 24  \u2022  City Desk", activity.text(R.id.fsTvTitle))
        // The first back press closes only the strip and leaves fullscreen open.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fsProgramsPopup).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fullscreenContainer).visibility)

        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        // The volume keys act on the player's own volume: one press takes it from full volume to
        // 0.9.
        assertEquals(0.9f, activity.player().volume, 0.001f)
        activity.findViewById<View>(R.id.fsBtnPlayPause).performClick()
        assertTrue(activity.player().playWhenReady)

        // The bars hide after a few idle seconds; then right steps to the next programme.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // After four idle seconds of looper time, the bottom bar is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fsBottomBar).visibility)
        // With the bars hidden, the right key moves to the programme after City Desk.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals("Metro News 24  \u2022  Weather Watch", activity.text(R.id.fsTvTitle))

        // A second back press, with no strip open, leaves fullscreen.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fullscreenContainer).visibility)
    }

    @Test fun `the last channel and day come back on the next start`() {
        seedImportedXtream(server)
        val first = openReplay()
        // Row 1 is World Report, the second archive channel.
        rowView(first.recyclerChannels, 1).performClick()
        assertEquals("World Report", first.selectedChannel!!.name)
        // Of the eleven day cards, index 5 is two days before today.
        val day = first.dayItems[5]
        rowView(first.recyclerDays, 5).performClick()
        // The first screen is finished before the second opens, so the selection has to come back
        // from stored state rather than from a live activity.
        first.finish()

        val second = openReplay()
        // The channel is restored by its id, 102.
        assertEquals("102", second.selectedChannel!!.id)
        assertEquals(day.calMs, second.selectedDay!!.calMs)
        assertEquals("World Report", second.text(R.id.tvChannelName))
    }
}
