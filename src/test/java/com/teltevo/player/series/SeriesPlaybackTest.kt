/*
 * Drives playback on the details screen of series 301. The first episode starts, and the next
 * buttons step within a season and across into the next one. Fullscreen takes over the same player
 * instance. The subtitle, audio, speed, aspect, lock and skip-intro controls then act on that
 * player. The test ends by handing a bad-HTTP-status error to the playback listener and checking
 * that a new player replays the episode that was current at that moment. All steps share one test,
 * because each step depends on the episode and mode the one before it left.
 */
package com.teltevo.player.series

import com.teltevo.player.await
import com.teltevo.player.startProvider
import com.teltevo.player.startTmdb
import com.teltevo.player.app
import android.view.View
import androidx.media3.common.PlaybackException
import androidx.media3.ui.AspectRatioFrameLayout
import app.ui.PlaybackEventListener
import app.ui.SeriesDetailsCallback
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.recyclerview.widget.RecyclerView
import stubs.ProviderServer
import stubs.TmdbServer

/** Episodes play in the embedded player; its controls; the browser user-agent retry. */
@RunWith(RobolectricTestRunner::class)
class SeriesPlaybackTest {
    private lateinit var server: ProviderServer
    private lateinit var tmdb: TmdbServer

    @Before fun setUp() { server = startProvider(); tmdb = startTmdb(); seedXtreamSeries(server) }
    @After fun tearDown() { server.stop(); tmdb.stop() }

    /**
     * The safe calls make the whole chain null when no item is loaded, and toString on null gives
     * the text "null", so a comparison then fails rather than throwing.
     */
    private fun SeriesDetailsActivity.playingUrl() = player?.currentMediaItem?.localConfiguration?.uri.toString()

    @Test
    fun playsEpisodesWithTheControlsAndRetriesWithABrowserAgent() {
        val activity = Robolectric.buildActivity(SeriesDetailsActivity::class.java, detailsIntent("301", "Harbor Lights")).setup().get()
        await("the first episode") { activity.currentEpisode != null }
        // Nothing watched yet: the first episode plays, from the provider's /series/ path.
        assertEquals("${server.baseUrl()}/series/demo/secret/401.mkv", activity.playingUrl())
        assertTrue(activity.player!!.playWhenReady)

        activity.findViewById<View>(R.id.btnNextEp).performClick()
        assertEquals("402", activity.currentEpisode!!.id)
        activity.findViewById<View>(R.id.btnFullscreen).performClick()
        assertTrue(activity.inFullscreen)
        assertEquals(activity.player, activity.fsPlayerView.player)
        // Two clicks from 402: first to 403, the last episode of season 1, then on to 404, the
        // first episode of season 2.
        activity.findViewById<View>(R.id.fsBtnNext).performClick()
        activity.findViewById<View>(R.id.fsBtnNext).performClick()
        // Past the season's last episode the next season begins.
        assertEquals("404", activity.currentEpisode!!.id)
        assertEquals(2, activity.selectedSeason)
        assertEquals("${server.baseUrl()}/series/demo/secret/404.mkv", activity.playingUrl())

        // Subtitles: the dialog lists "Off" (no text track in a stream that is not decoded here); audio likewise.
        activity.findViewById<View>(R.id.fsBtnSubtitle).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<RecyclerView>(R.id.rvSubtitleOptions)
        rows.layout(0, 0, 600, 400)
        // Only one row, "Off", is expected. Clicking it must close the dialog and leave no
        // subtitle URL chosen.
        assertEquals(1, rows.adapter!!.itemCount)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(!dialog.isShowing)
        assertEquals(null, activity.selectedSubtitleUrl)
        activity.findViewById<View>(R.id.btnAudio).performClick()
        assertEquals(app.getString(R.string.no_audio_tracks), ShadowToast.getTextOfLatestToast())

        // A single click on the speed label is expected to set the player's speed to 1.5.
        activity.fsTvSpeed.performClick()
        assertEquals(1.5f, activity.player!!.playbackParameters.speed)
        SeriesDetailsCallback(2, activity).invoke(1) // the aspect dialog's "Fill"
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, activity.fsPlayerView.resizeMode)
        activity.findViewById<View>(R.id.fsBtnLock).performClick()
        assertTrue(activity.screenLocked)
        activity.findViewById<View>(R.id.fsBtnUnlockIcon).performClick()
        assertTrue(!activity.screenLocked)
        activity.findViewById<View>(R.id.fsBtnExit).performClick()
        // Leaving fullscreen must hand the same player back to the embedded view.
        assertEquals(activity.player, activity.playerView.player)
        // Skip intro seeks past the intro, whose length Settings keeps.
        app.getSharedPreferences("app_settings", 0).edit().putInt("skip_intro_seconds", 30).commit()
        activity.btnSkipIntro.performClick()
        // 30 seconds times 1000 gives the 30_000 ms position expected after the seek.
        assertEquals(30_000L, activity.player!!.currentPosition)

        // An HTTP error: the player is rebuilt (browser user agent) on the same episode.
        val first = activity.player!!
        // Stepping back from 404 lands on 403, the last episode of season 1, so the retry must
        // keep that episode rather than restart at the first one.
        activity.stepEpisode(-1)
        PlaybackEventListener(activity, 0).onPlayerError(
            PlaybackException("bad status", null, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS))
        val retry = activity.player!!
        // assertNotSame compares identity, so it passes only if the error handler built a new
        // player instead of reusing the old one.
        assertNotSame(first, retry)
        assertEquals("${server.baseUrl()}/series/demo/secret/403.mkv", activity.playingUrl())
    }
}
