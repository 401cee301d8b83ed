/*
 * Checks the rules behind the series screens. Static helpers of SeriesDetailsActivity and
 * XtreamApi are called directly, and the PlayerPrefs thresholds are tested with plain numbers. The
 * resume and sort tests start their own local servers and stop them in finally, since only those
 * two need a loaded screen. The resume test builds the details screen twice, each time after
 * saving a different position. The sort test loads the series list, replaces its items with three
 * hand-made ones and runs filterAndSort on them for each sort option.
 */
package com.teltevo.player.series

import com.teltevo.player.await
import com.teltevo.player.startProvider
import com.teltevo.player.startTmdb
import com.teltevo.player.app
import android.content.Intent
import app.ui.Episode
import app.ui.PlayerPrefs
import app.ui.SeriesFilterCoroutine
import app.ui.SeriesItem
import app.ui.SeriesSortOption
import app.ui.XtreamApi
import com.teltevo.player.SeriesActivity
import com.teltevo.player.SeriesDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules the series jobs rest on: episode URL, next episode, resume and watched thresholds, sort. */
@RunWith(RobolectricTestRunner::class)
class SeriesRulesTest {
    /**
     * Builds an episode whose name has the SxxEyy form for single-digit numbers. For example,
     * ep("a", 1, 1) is named "S01E01 - x" and carries "ua" as its fifth field.
     */
    private fun ep(id: String, season: Int, n: Int) = Episode(id, season, n, "S0${season}E0$n - x", "u$id", null)

    @Test
    fun episodeUrlIsTheProvidersSeriesPath() {
        // A base URL that already ends in "/" must not produce a double slash before "series".
        assertEquals("http://h:8080/series/u/p/401.mkv", XtreamApi.buildSeriesStreamUrl("http://h:8080/", "u", "p", "401", "mkv"))
        // Both the S02E14 form and the 3x04 form parse into a (season, episode) pair, with leading
        // zeros dropped. A name with neither form gives null.
        assertEquals(Pair(2, 14), SeriesDetailsActivity.parseEpisodeCode(null, "Show S02E14 - Title"))
        assertEquals(Pair(3, 4), SeriesDetailsActivity.parseEpisodeCode(null, "Show 3x04"))
        assertNull(SeriesDetailsActivity.parseEpisodeCode(null, "Show pilot"))
    }

    @Test
    fun nextEpisodeCrossesSeasonsAndStopsAtTheEnds() {
        // linkedMapOf keeps insertion order, so season 1 comes before season 2 when nextEpisode
        // walks across seasons.
        val bySeason = linkedMapOf(1 to listOf(ep("a", 1, 1), ep("b", 1, 2)), 2 to listOf(ep("c", 2, 1)))
        assertEquals("b", SeriesDetailsActivity.nextEpisode(bySeason, ep("a", 1, 1), 1)!!.id)
        // b is the last episode of season 1, so a step of +1 goes to c, the first of season 2. The
        // next line checks the same crossing with -1.
        assertEquals("c", SeriesDetailsActivity.nextEpisode(bySeason, ep("b", 1, 2), 1)!!.id)
        assertEquals("b", SeriesDetailsActivity.nextEpisode(bySeason, ep("c", 2, 1), -1)!!.id)
        // Null is expected at both ends of the series, and also when there is no current episode.
        assertNull(SeriesDetailsActivity.nextEpisode(bySeason, ep("c", 2, 1), 1))
        assertNull(SeriesDetailsActivity.nextEpisode(bySeason, ep("a", 1, 1), -1))
        assertNull(SeriesDetailsActivity.nextEpisode(bySeason, null, 1))
    }

    @Test
    fun watchedFromNinetyPercentAndResumeOnlyPastFiveSeconds() {
        val prefs = PlayerPrefs(app, 3)
        prefs.saveEpisodeProgress("s", ep("e1", 1, 1), 899L, 1000L)
        prefs.saveEpisodeProgress("s", ep("e2", 1, 2), 900L, 1000L)
        // 899 of 1000 ms is 89.9 %, so e1 stays unwatched, while 900 of 1000 ms is exactly 90 %,
        // so e2 counts as watched.
        assertFalse(prefs.isEpisodeWatched("e1"))
        assertTrue(prefs.isEpisodeWatched("e2"))

        val server = startProvider()
        val tmdb = startTmdb()
        try {
            seedXtreamSeries(server)
            // 4 s into episode 402: too early to resume, so the first episode starts from 0.
            prefs.saveEpisodeProgress("301", ep("402", 1, 2), 4_000L, 2_760_000L)
            val early = Robolectric.buildActivity(SeriesDetailsActivity::class.java, detailsIntent("301", "Harbor Lights")).setup().get()
            await("the first episode") { early.currentEpisode != null }
            assertEquals("401", early.currentEpisode!!.id)
            early.finish()
            // 6 s is past the 5-second mark, so this time 402 is resumed instead of starting again
            // at 401.
            prefs.saveEpisodeProgress("301", ep("402", 1, 2), 6_000L, 2_760_000L)
            val late = Robolectric.buildActivity(SeriesDetailsActivity::class.java, detailsIntent("301", "Harbor Lights")).setup().get()
            await("the resumed episode") { late.currentEpisode != null }
            assertEquals("402", late.currentEpisode!!.id)
        } finally {
            server.stop(); tmdb.stop()
        }
    }

    @Test
    fun sortOptionsOrderTheList() {
        val server = startProvider()
        val tmdb = startTmdb()
        try {
            seedXtreamSeries(server)
            val activity = Robolectric.buildActivity(SeriesActivity::class.java, Intent(app, SeriesActivity::class.java)).setup().get()
            await("the series list") { activity.allSeries.size == 3 }
            // The loaded items are cleared so that the sorts see only the three items below, whose
            // names, ratings, progress and last fields are known.
            activity.allSeries.clear()
            activity.allSeries.addAll(listOf(
                SeriesItem("1", "bravo", null, "B", "B", 0.0, 30L),
                SeriesItem("2", "Alpha", null, "C", "C", 0.0, 10L),
                SeriesItem("3", "charlie", null, "A", "A", 0.0, 20L),
            ))
            // Ratings exist only for 1 (8.0) and 3 (7.5), so RATING expects 1, then 3, then the
            // unrated 2.
            activity.filteredRatings = mapOf("3" to 7.5, "1" to 8.0)
            // Only series 3 has saved progress, so CONTINUE_WATCHING expects it first.
            PlayerPrefs(app, 3).saveEpisodeProgress("3", ep("x", 1, 1), 10_000L, 100_000L)
            // The coroutine object is built with the chosen option, and filterAndSort is called
            // directly. The keys of the first list in its result give the order.
            fun sorted(option: SeriesSortOption) =
                SeriesFilterCoroutine("all", activity, null, false, "", option, emptySet()).filterAndSort()!!.first.map { it.key }
            assertEquals(listOf("1", "3", "2"), sorted(SeriesSortOption.RATING))
            // Alpha, bravo, charlie gives 2, 1, 3, and NAME_ZA reverses that to 3, 1, 2.
            assertEquals(listOf("2", "1", "3"), sorted(SeriesSortOption.NAME_AZ))
            assertEquals(listOf("3", "1", "2"), sorted(SeriesSortOption.NAME_ZA))
            assertEquals(listOf("3", "2", "1"), sorted(SeriesSortOption.CONTINUE_WATCHING))
            // The last fields are 30, 10 and 20, so newest-first gives 1, 3, 2.
            assertEquals(listOf("1", "3", "2"), sorted(SeriesSortOption.RECENTLY_ADDED))
            // Items 3, 1 and 2 carry "A", "B" and "C" in their fourth and fifth fields, which
            // matches the expected CATEGORY order.
            assertEquals(listOf("3", "1", "2"), sorted(SeriesSortOption.CATEGORY))
        } finally {
            server.stop(); tmdb.stop()
        }
    }
}
