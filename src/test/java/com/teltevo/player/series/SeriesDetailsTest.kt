/*
 * Opens the details screen of series 301 against local provider and TMDB servers and checks the
 * header texts, the per-season episode map, the seasons and episodes lists and the watched badges.
 * setUp starts both servers and seeds the playlist before each test. The episode progress is saved
 * before the activity is built, so the screen already sees it on its first load. The two awaits
 * poll until the episode map and the TMDB rating are in place before any assertion reads them.
 */
package com.teltevo.player.series

import com.teltevo.player.await
import com.teltevo.player.startProvider
import com.teltevo.player.startTmdb
import com.teltevo.player.app
import android.view.View
import android.widget.ImageView
import app.ui.Episode
import app.ui.PlayerPrefs
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.ProviderServer
import stubs.TmdbServer

/** A series' details — provider info, TMDB, seasons and episodes, watched badges. */
@RunWith(RobolectricTestRunner::class)
class SeriesDetailsTest {
    private lateinit var server: ProviderServer
    private lateinit var tmdb: TmdbServer

    /**
     * Seeding has to come after both servers start, because seedXtreamSeries logs in against the
     * provider server and stores its base URL in the playlist.
     */
    @Before fun setUp() { server = startProvider(); tmdb = startTmdb(); seedXtreamSeries(server) }
    @After fun tearDown() { server.stop(); tmdb.stop() }

    @Test
    fun showsInfoSeasonsEpisodesAndWatchedBadges() {
        // Episode 402 was watched to 95 %.
        PlayerPrefs(app, 3).saveEpisodeProgress("301", Episode("402", 1, 2, "The Storm", "u", null), 2_622_000L, 2_760_000L)

        val activity = Robolectric.buildActivity(SeriesDetailsActivity::class.java, detailsIntent("301", "Harbor Lights")).setup().get()
        await("the episodes") { activity.episodesBySeason.size == 2 }
        await("the TMDB details") { activity.tvHeaderRating.visibility == View.VISIBLE }

        assertEquals("Harbor Lights", activity.tvTitle.text.toString())
        assertEquals("A lighthouse keeper's family holds a small port town together.", activity.tvPlot.text.toString())
        assertEquals("Drama", activity.tvGenres.text.toString())
        assertEquals("⭐ 8.1", activity.tvHeaderRating.text.toString())
        assertEquals(View.VISIBLE, activity.rvCast.visibility)
        // The 2 seasons and 5 episodes are season 1 with 401 to 403 and season 2 with 404 and 405,
        // as the season click at the end shows.
        assertEquals("2", activity.tvStatSeasons.text.toString())
        assertEquals("5", activity.tvStatEps.text.toString())
        assertEquals(listOf(1, 2), activity.episodesBySeason.keys.toList())
        assertEquals(listOf("401", "402", "403"), activity.episodesBySeason[1]!!.map { it.id })
        // Provider titles have the form "Series - SxxEyy - Title", so the text after the last " -
        // " is the episode's own title.
        assertEquals(listOf("Arrival", "The Storm", "Low Tide"), activity.episodes.map { it.rawName.substringAfterLast(" - ") })

        // The season list shows both seasons; the watched episode carries its badge.
        activity.rvSeasons.layout(0, 0, 300, 400)
        // Under Robolectric a RecyclerView binds view holders only after a layout with a real
        // size, so without these layout calls findViewHolderForAdapterPosition gives null.
        assertEquals(2, activity.rvSeasons.adapter!!.itemCount)
        activity.rvEpisodes.layout(0, 0, 300, 800)
        fun badge(pos: Int) = activity.rvEpisodes.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<ImageView>(R.id.item_badge).visibility
        // Only position 1, episode 402, which was saved at 95 %, shows the badge.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), (0..2).map { badge(it) })

        // A click on the second season's row lists its episodes.
        activity.rvSeasons.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.seasonRow).performClick()
        // The click replaces the episodes list with season 2's two episodes.
        assertEquals(listOf("404", "405"), activity.episodes.map { it.id })
    }
}
