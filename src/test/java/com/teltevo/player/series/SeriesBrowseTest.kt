package com.teltevo.player.series

import com.teltevo.player.findAll
import com.teltevo.player.await
import com.teltevo.player.startProvider
import com.teltevo.player.startTmdb
import com.teltevo.player.app
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.prefs.ParentalPrefs
import com.teltevo.player.MainActivity
import com.teltevo.player.R
import com.teltevo.player.main.awaitDialog
import com.teltevo.player.main.launcherIntent
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import app.ui.Episode
import app.ui.PlayerPrefs
import app.ui.SeriesItem
import com.teltevo.player.SeriesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.ProviderServer
import stubs.TmdbServer

/** The series list of the active Xtream playlist, its sidebar, search, sort and paging. */
@RunWith(RobolectricTestRunner::class)
class SeriesBrowseTest {
    private lateinit var server: ProviderServer
    private lateinit var tmdb: TmdbServer

    @Before fun setUp() { server = startProvider(); tmdb = startTmdb(); seedXtreamSeries(server) }
    @After fun tearDown() { server.stop(); tmdb.stop() }

    @Test
    fun browsesByCategoryWithSearchSortFavouritesContinueAndPaging() {
        // Comedy Series is hidden, which keeps it out of the sidebar and out of the All count.
        PlayerPrefs(app).saveHiddenBouquets(PID, arrayListOf("Comedy Series" to true))
        // The favourite set holds series 302.
        PlayerPrefs(app, 2).prefs.edit().putStringSet("fav_ids", setOf("302")).commit()
        // Progress of 60 000 ms out of 2 700 000 ms on an episode of series 301 puts that series
        // under Continue Watching.
        PlayerPrefs(app, 3).saveEpisodeProgress("301", Episode("401", 1, 1, "Arrival", "u", null), 60_000L, 2_700_000L)

        val activity = Robolectric.buildActivity(SeriesActivity::class.java, Intent(app, SeriesActivity::class.java)).setup().get()
        await("the series list") { activity.visibleSeries.isNotEmpty() && activity.categoryFilters.isNotEmpty() }
        fun counts() = activity.categoryFilters.associate { it.id to it.count }
        // The counts fill in later than the list, so the test waits until All reaches 2.
        await("the sidebar counts") { counts()["all"] == 2 }
        // The hidden bouquet is left out of the sidebar and of All; Continue and Favourites come first.
        assertEquals(listOf("__continue__", "__favorites__", "all", "Drama Series"), activity.categoryFilters.map { it.id })
        assertEquals(mapOf("__continue__" to 1, "__favorites__" to 1, "all" to 2, "Drama Series" to 2), counts())
        assertEquals(listOf("Harbor Lights", "The Quiet Valley"), activity.visibleSeries.map { it.name })

        // The Continue Watching row of the sidebar shows the series in progress.
        activity.recyclerCategories.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.seriesCategoryRow).performClick()
        await("Continue Watching") { activity.visibleSeries.map { it.key } == listOf("301") }
        activity.onCategorySelected("__favorites__")
        await("Favourites") { activity.visibleSeries.map { it.key } == listOf("302") }

        activity.onCategorySelected("all")
        // "quiet" finds The Quiet Valley, so the search ignores case and matches part of the name.
        activity.etSearchSeries.setText("quiet")
        await("the search") { activity.visibleSeries.map { it.name } == listOf("The Quiet Valley") }
        // Clearing the search brings back the full All list before sorting.
        activity.etSearchSeries.setText("")
        activity.spinnerSort.setSelection(2) // Name Z–A
        await("the Z–A sort") { activity.visibleSeries.map { it.name } == listOf("The Quiet Valley", "Harbor Lights") }

        // A long list shows 48 at first; scrolling to the end of the grid adds the next page.
        activity.showSeries((1..120).map { SeriesItem("k$it", "Show $it", null, "Drama Series", "Drama Series") })
        // showSeries shows only the first 48 of the 120 items.
        assertEquals(48, activity.visibleSeries.size)
        await("the first page") { activity.recyclerSeries.adapter!!.itemCount == 48 }
        // Scrolling to position 47, the last shown item, loads the next 48 for a total of 96.
        activity.recyclerSeries.scrollToPosition(47)
        await("the next page") { activity.recyclerSeries.adapter!!.itemCount == 96 }
    }

    @Test
    fun theCardsKeepTheirTmdbRatingsWhenTheViewChanges() {
        val activity = Robolectric.buildActivity(SeriesActivity::class.java, Intent(app, SeriesActivity::class.java)).setup().get()
        fun shownRatings(): List<String> {
            val list = activity.recyclerSeries
            // Measuring and laying out the list at 1600 by 2000 pixels binds the visible holders,
            // so their text views can be read.
            list.measure(0, 0); list.layout(0, 0, 1600, 2000)
            return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tvName) }
                .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
        }
        // Three visible tvName texts is the expected count once the data has arrived.
        await("the ratings") { shownRatings().size == 3 }
        val rated = shownRatings()
        for (button in listOf(activity.btnCompactView, activity.btnGridView, activity.btnToggleSidebar)) {
            button.performClick()
            // After each of the compact, grid and sidebar buttons, the visible texts must return
            // to the earlier list within five seconds.
            await("the ratings after a view change", timeoutMs = 5_000) { shownRatings() == rated }
        }
    }

    @Test
    fun theDashboardsSeriesCardAsksForThePinWhenSeriesAreLocked() {
        // A saved PIN together with the lock_series flag locks the series page.
        ParentalPrefs(app).apply { savePin("1234"); pageLockPrefs.edit().putBoolean("lock_series", true).apply() }
        val dashboard = Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().get()
        // The dashboard shows a dialog when it starts. It is kept here so that the PIN dialog can
        // be told apart from it.
        val prompt = awaitDialog()
        dashboard.findViewById<View>(R.id.cardSeries).performClick()
        val pin = awaitDialog(except = prompt)
        // No screen starts before the PIN has been entered.
        assertNull(shadowOf(dashboard).nextStartedActivity)
        val boxes = findAll(pin.window!!.decorView, EditText::class.java)
        "1234".forEachIndexed { i, c -> boxes[i].setText(c.toString()) }
        // Entering the correct PIN opens SeriesActivity.
        assertEquals(SeriesActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }
}
