/*
 * Runs ChannelRepository on the Robolectric application. One test saves and reads back live
 * channels, movies and series by playlist and category; the other checks when the channels cache
 * counts as valid.
 */
package com.teltevo.player.db

import org.robolectric.RuntimeEnvironment
import app.ui.Channel
import app.ui.ChannelType
import app.ui.XtreamSeries
import app.ui.XtreamVodItem
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelRepositoryTest {

    private val repo = ChannelRepository(RuntimeEnvironment.getApplication())

    private fun vod(id: Int, name: String, cat: String) =
        XtreamVodItem(id, name, "movie", id, null, "7", 3.5, null, cat, "mp4", null, null)

    /**
     * The backdrop list ["b.jpg"] is checked again after it is read back as backdropPath.
     */
    private fun series(id: Int, name: String, cat: String) =
        XtreamSeries(id, name, id, null, null, null, null, null, null, null, "8", 4.0, listOf("b.jpg"), null, null, cat)

    @Test
    fun savesAndReadsBackLiveMoviesAndSeriesByCategory() = runBlocking {
        repo.saveLiveChannels("p1", listOf(
            Channel("1", "News 1", "http://x/1", null, "News", streamType = ChannelType.LIVE),
            Channel("2", "Kids 1", "http://x/2", null, "Kids", streamType = ChannelType.LIVE)))
        // This uses the same channel id "1" under another playlist, so the rows of p1 and p2 must
        // stay apart.
        repo.saveLiveChannels("p2", listOf(Channel("1", "Other", "http://y/1", null, "News", streamType = ChannelType.LIVE)))
        repo.saveMovies("p1", listOf(vod(10, "B movie", "3"), vod(11, "A movie", "4"), vod(12, "C movie", "3")))
        repo.saveSeries("p1", listOf(series(20, "Show", "5"), series(21, "Other show", "6")))

        assertEquals(listOf("News 1", "Kids 1"), repo.loadLiveChannels("p1").map { it.name })
        assertEquals(listOf("Other"), repo.loadLiveChannels("p2").map { it.name })
        // Of the three movies, only the two in category "3" come back; "A movie" is in category
        // "4".
        assertEquals(listOf("B movie", "C movie"), repo.loadMoviesByCategoryPaged("p1", "3", 40, 0).map { it.name })
        assertEquals(listOf("Show"), repo.loadSeriesByCategoryPaged("p1", "5", 48, 0).map { it.name })
        assertEquals(listOf("b.jpg"), repo.loadSeries("p1").first { it.seriesId == 20 }.backdropPath)
        assertEquals(3, repo.getMovieCount("p1"))

        // Clearing p1 must leave p2's channel untouched.
        repo.clearPlaylist("p1")
        assertTrue(repo.loadMovies("p1").isEmpty())
        assertEquals(1, repo.loadLiveChannels("p2").size)
    }

    @Test
    fun cacheIsValidOnlyWithinItsMaximumAge() = runBlocking {
        // Nothing is saved yet for p1, so there is no cache to be valid.
        assertFalse(repo.isCacheValid("p1", "channels"))
        repo.saveLiveChannels("p1", listOf(Channel("1", "News 1", "http://x/1", null, "News", streamType = ChannelType.LIVE)))
        assertTrue(repo.isCacheValid("p1", "channels"))
        assertTrue(repo.isCacheValid("p1", "channels", 60_000L))
        // The sleep makes the cache older than 1 ms, so that maximum age fails.
        Thread.sleep(5)
        assertFalse(repo.isCacheValid("p1", "channels", 1L))
    }
}
