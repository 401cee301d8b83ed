/*
 * Plays the second episode of series 302 and sets its position and duration by hand, since no
 * video is decoded here. It then runs the activity through pause, stop and destroy, after which
 * the stored progress is expected. That progress is read back from PlayerPrefs, both per series
 * and per episode. Reopening the series must resume the same episode at the stored position and
 * record it in the account history. Finally the series list must show the series under the
 * Continue Watching filter.
 */
package com.teltevo.player.series

import com.teltevo.player.await
import com.teltevo.player.startProvider
import com.teltevo.player.startTmdb
import com.teltevo.player.app
import android.content.Intent
import app.ui.PlayerPrefs
import app.ui.ViewStateStore
import com.teltevo.player.SeriesActivity
import com.teltevo.player.SeriesDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.ProviderServer
import stubs.TmdbServer

/** The played position is stored, resumed, listed under Continue Watching and in the history. */
@RunWith(RobolectricTestRunner::class)
class SeriesWatchProgressTest {
    private lateinit var server: ProviderServer
    private lateinit var tmdb: TmdbServer

    @Before fun setUp() { server = startProvider(); tmdb = startTmdb(); seedXtreamSeries(server) }
    @After fun tearDown() { server.stop(); tmdb.stop() }

    @Test
    fun storesThePositionAndResumesFromIt() {
        val controller = Robolectric.buildActivity(SeriesDetailsActivity::class.java, detailsIntent("302", "The Quiet Valley")).setup()
        val activity = controller.get()
        await("the first episode") { activity.currentEpisode != null }
        // flatten keeps season order, so index 1 is the second episode overall, which is not the
        // one the screen starts with on its own.
        val episode = activity.episodesBySeason.values.flatten()[1]
        activity.playEpisode(episode, 0L)
        // The player reports 10 minutes of 50 (no video is decoded here).
        activity.lastPositionMs = 600_000L
        activity.durationMs = 3_000_000L
        // Progress is read from PlayerPrefs only after the activity has gone through pause, stop
        // and destroy, so one of those callbacks has to write it.
        controller.pause().stop().destroy()

        val state = PlayerPrefs(app, 3).seriesWatchState("302")!!
        assertEquals(episode.id, state.episodeId)
        // 600_000 ms is the 10 minutes set above. The same value must also appear in the
        // per-episode record.
        assertEquals(600_000L, state.positionMs)
        assertEquals(600_000L, PlayerPrefs(app, 3).episodeWatchState(episode.id)!!.positionMs)

        // Opening the series again resumes that episode where it stopped.
        val again = Robolectric.buildActivity(SeriesDetailsActivity::class.java, detailsIntent("302", "The Quiet Valley")).setup().get()
        await("the resumed episode") { again.currentEpisode != null }
        assertEquals(episode.id, again.currentEpisode!!.id)
        assertEquals(600_000L, again.player!!.currentPosition)
        // The account screen's recently watched series.
        assertEquals(listOf("302"), ViewStateStore(again).getHistory(PID, "series"))

        // The list lists it under Continue Watching.
        val list = Robolectric.buildActivity(SeriesActivity::class.java, Intent(app, SeriesActivity::class.java)).setup().get()
        // "__continue__" is the Continue Watching filter's id. Its count is 1 because only series
        // 302 has progress.
        await("Continue Watching") { list.categoryFilters.any { it.id == "__continue__" && it.count == 1 } }
        assertTrue(list.watchState.getProgress("302") != null)
    }
}
