/*
 * Drives VideoPlayerActivity end to end under Robolectric on a 1280x720dp configuration, launching
 * it with the extras a Play button sends and then poking its views and listener classes directly.
 * A JDK HttpServer on a loopback port serves the subtitle file and two kinds of test stream, so
 * network behaviour is deterministic. start runs before each test to set up the server and base,
 * each test builds its own activity through play, and stop shuts the server down. Assertions read
 * player state, view visibility, toasts, dialogs and stored watch state.
 */
package com.teltevo.player.movies

import com.teltevo.player.findAll
import com.teltevo.player.await
import com.teltevo.player.idle
import com.teltevo.player.app
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.ui.PinchZoomListener
import app.ui.PlayerEventListener
import app.ui.PlayerGestureListener
import app.ui.SeekBarListener
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.sun.net.httpserver.HttpServer
import com.teltevo.player.VideoPlayerActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

/**
 * The movie player, started the way a movie's Play button starts it. Its stream and
 * subtitle files come from a small local server (video is not decoded here).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class VideoPlayerTest {
    private lateinit var server: HttpServer
    /**
     * This is the stream URL handed to play. A test may rewrite it before calling play, as the
     * resume test does to switch to the 202 stream.
     */
    private lateinit var base: String

    @Before
    fun start() {
        // Port 0 lets the OS pick a free port, which is read back from server.address when base is
        // built.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The stream handlers sleep for a minute. A cached pool gives each request its own thread,
        // so a hanging stream does not block the subtitle request, and daemon threads keep those
        // sleepers from holding the JVM open after stop.
        server.executor = java.util.concurrent.Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        server.createContext("/movie/demo/secret/") { ex ->
            val path = ex.requestURI.path
            // Branch order matters: 202.mp4 must be tested before the general .mp4 case, or it
            // would fall into the branch that hangs.
            when {
                path.endsWith(".srt") -> SRT.toByteArray().let { b ->
                    ex.sendResponseHeaders(200, b.size.toLong())
                    ex.responseBody.use { it.write(b) }
                }
                path.endsWith("202.mp4") -> {
                    // Ten minutes of 8 kHz silence announced in a WAV header, of which two arrive.
                    ex.sendResponseHeaders(200, 0)
                    // 600 s at 8000 bytes per second (8-bit mono) is 4800000 data bytes, which the
                    // player should read as 600000 ms.
                    ex.responseBody.write(wavHeader(600 * 8000))
                    // 0x80 is the midpoint of unsigned 8-bit PCM, that is, silence.
                    ex.responseBody.write(ByteArray(960_000) { 0x80.toByte() })
                    ex.responseBody.flush()
                    // Holding the exchange open keeps the download stalled instead of ending, so
                    // the player never reaches end of stream.
                    Thread.sleep(60_000)
                }
                path.endsWith(".mp4") -> Thread.sleep(60_000) // a stream that never starts
                else -> ex.sendResponseHeaders(404, -1)
            }
            // This runs after every branch; for the 404 branch, the -1 length means no body is
            // sent.
            ex.close()
        }
        server.start()
        // base points at the 201 stream, which never responds, so most tests run against a player
        // that never becomes ready.
        base = "http://127.0.0.1:${server.address.port}/movie/demo/secret/201.mp4"
    }

    @After
    fun stop() = server.stop(0)

    /**
     * setup drives the activity through create, start and resume, so the player and views exist
     * when this returns. start_position is in milliseconds and becomes the player's initial
     * position.
     */
    private fun play(startMs: Long = 0L): VideoPlayerActivity {
        val intent = Intent(app, VideoPlayerActivity::class.java)
            .putExtra("stream_url", base).putExtra("title", "The Silver Orchard (2019)").putExtra("type", "movie")
            .putExtra("item_id", "201").putExtra("start_position", startMs).putExtra("playlist_id", PID)
            .putExtra("movie_name", "The Silver Orchard (2019)")
        return Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
    }

    /** Picks row [index] of the latest option list (showOptionsDialog). */
    private fun pickOption(index: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val list = findAll(dialog.window!!.decorView, RecyclerView::class.java).first()
        // The RecyclerView only creates view holders after measure and layout; without them
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(0, 0); list.layout(0, 0, 800, 2000)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // The short idle lets work posted by the click run before the caller asserts.
        idle(10)
    }

    /**
     * Only ACTION_DOWN at a fixed y of 300 is built. The x value decides which side of the screen
     * a gesture is treated as hitting.
     */
    private fun tap(x: Float) = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 300f, 0)

    @Test
    fun playsTheStreamFromTheStartPositionWithBufferingAndErrorRecovery() {
        val activity = play(90_000L)
        val player = activity.player!!
        // The media item's URI is the stream_url extra unchanged.
        assertEquals(base, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(player.playWhenReady)
        // The stream never loads, so the position still equals the requested 90 s start.
        assertEquals(90_000L, player.currentPosition)
        assertEquals("The Silver Orchard (2019)", activity.tvTitle.text.toString())

        // A fresh listener bound to the same activity and player is called directly to simulate
        // state changes. In ExoPlayer's constants, 2 is buffering and 1 is idle.
        val listener = PlayerEventListener(activity, player)
        listener.onPlaybackStateChanged(2)
        assertEquals(View.VISIBLE, activity.progressOverlay.visibility)
        listener.onPlaybackStateChanged(1)
        assertEquals(View.GONE, activity.progressOverlay.visibility)

        // The first network failure shows a toast with the error code and reloads the same URI at
        // the same position, keeping playWhenReady.
        listener.onPlayerError(PlaybackException("lost", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED))
        assertEquals("Playback error (2001), retrying…", ShadowToast.getTextOfLatestToast())
        assertEquals(base, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(90_000L, player.currentPosition)
        assertTrue(player.playWhenReady)

        // The same error again before the stream gets ready is not retried in a loop.
        player.stop()
        listener.onPlayerError(PlaybackException("lost", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED))
        // After stop the player stays idle, showing the second error was not retried.
        assertEquals(com.google.android.exoplayer2.Player.STATE_IDLE, player.playbackState)
    }

    @Test
    fun controlsPlayPauseSeekDoubleTapAutoHideLockAndBack() {
        val activity = play(60_000L)
        val player = activity.player!!
        // The stream never starts here: play/pause asks the player to play, and the icon follows
        // the player's playing state.
        player.pause()
        activity.btnPlayPause.performClick()
        assertTrue(player.playWhenReady)
        PlayerEventListener(activity, player).onIsPlayingChanged(false)
        assertEquals(com.teltevo.player.R.drawable.ic_play, shadowOf(activity.btnPlayPause.drawable).createdFromResId)

        // Forward and rewind each step 10 s: 60000 to 70000 and back to 60000.
        activity.btnForward.performClick()
        assertEquals(70_000L, player.currentPosition)
        activity.btnRewind.performClick()
        assertEquals(60_000L, player.currentPosition)
        // A double tap 10 px from the right edge seeks forward by 10 s and shows a +10s label,
        // which is gone after 800 ms of idling.
        PlayerGestureListener(activity, 1).onDoubleTap(tap(activity.playerView.width - 10f))
        assertEquals(70_000L, player.currentPosition)
        assertEquals("+10s", activity.tvDoubleTapLabel.text.toString())
        idle(800)
        assertEquals(View.GONE, activity.tvDoubleTapLabel.visibility)

        val seek = SeekBarListener(activity, 1)
        // A user-driven progress value of 120 is read as seconds, so the seek lands on 120000 ms.
        seek.onProgressChanged(activity.seekBar, 120, true)
        assertEquals(120_000L, player.currentPosition)
        // Releasing the bar keeps the controls visible and starts their hide timer; after 3.6 s
        // the overlay is gone.
        seek.onStopTrackingTouch(activity.seekBar)
        assertTrue(activity.controlsVisible)
        idle(3_600)
        assertEquals(View.GONE, activity.controlsOverlay.visibility)

        activity.showControls()
        // Locking shows only the unlock button, which hides after 3.1 s. A single tap while locked
        // brings back just that button, and unlocking restores the full controls.
        activity.btnLock.performClick()
        assertTrue(activity.controlsLocked)
        assertEquals(View.VISIBLE, activity.btnUnlock.visibility)
        idle(3_100)
        assertEquals(View.GONE, activity.btnUnlock.visibility)
        PlayerGestureListener(activity, 1).onSingleTapConfirmed(tap(100f))
        assertEquals(View.VISIBLE, activity.btnUnlock.visibility)
        activity.btnUnlock.performClick()
        assertFalse(activity.controlsLocked)
        assertEquals(View.VISIBLE, activity.controlsOverlay.visibility)

        activity.btnBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tracksSpeedAspectZoomRotationSwipesAndVolume() {
        val activity = play()
        // No stream ever loads, so there are no audio tracks to list and a toast says so.
        activity.btnAudio.performClick()
        assertEquals("No audio tracks", ShadowToast.getTextOfLatestToast())

        activity.btnSpeed.performClick()
        assertEquals(View.VISIBLE, activity.speedPopup.visibility)
        // Child 4 of the speed popup is the 1.5x entry.
        activity.speedPopup.getChildAt(4).performClick()
        assertEquals(1.5f, activity.player!!.playbackParameters.speed)

        activity.btnAspect.performClick()
        // Row 2 of the aspect list sets zoom mode. The pinch that follows, with a scale factor of
        // 0.5, zooms out back to fit and resets aspectIndex to 0.
        pickOption(2)
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, activity.playerView.resizeMode)
        val pinch = android.view.ScaleGestureDetector(activity, PinchZoomListener(activity))
        shadowOf(pinch).setScaleFactor(0.5f)
        // The detector only carries the shadowed scale factor; onScale is called on a new
        // listener.
        PinchZoomListener(activity).onScale(pinch)
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, activity.playerView.resizeMode)
        assertEquals(0, activity.aspectIndex)

        activity.btnRotate.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.requestedOrientation)

        // A drag on the left side (x = 50) from y 300 up to 200, with distanceY +100, should raise
        // window brightness and show its bar.
        val before = activity.window.attributes.screenBrightness
        val down = tap(50f)
        val up = MotionEvent.obtain(down.downTime, down.eventTime + 50, MotionEvent.ACTION_MOVE, 50f, 200f, 0)
        PlayerGestureListener(activity, 1).onScroll(down, up, 0f, 100f)
        assertTrue(activity.window.attributes.screenBrightness > before)
        assertEquals(View.VISIBLE, activity.gestureBrightBar.visibility)

        val audio = activity.audioManager
        activity.btnVolume.performClick()
        // Row 4 of the volume list sets the music stream to its maximum. A right-side drag from y
        // 300 down to 500 (distanceY -100) then lowers it by exactly one step.
        pickOption(4)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        PlayerGestureListener(activity, 1).onScroll(tap(1200f), MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 1200f, 500f, 0), 0f, -100f)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun externalSubtitlesAreDownloadedAndDrawnWithTheSyncOffsetAndStyle() {
        // The size setting must be written before play so the activity picks it up. At value 3 the
        // overlay is expected at 26 sp.
        app.getSharedPreferences("app_settings", 0).edit().putInt("subtitle_size", 3).apply()
        val activity = play()
        activity.btnSettings.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val rows = dialog.findViewById<RecyclerView>(com.teltevo.player.R.id.rvOptions)
        rows.measure(0, 0); rows.layout(0, 0, 800, 2000)
        // Rows: header, Off, the subtitle file, Style.
        rows.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Picking the file downloads SRT from the server off the main thread. The wait ends once
        // syncOptions has two entries, matching the two cues in SRT.
        await("cues downloaded") { activity.syncOptions.size == 2 }
        assertTrue(activity.subtitlesEnabled)

        // At 1.5 s the first cue (1.0 to 2.5 s) is showing, with its italic tags removed.
        activity.player!!.seekTo(1_500L)
        idle(200)
        assertEquals("Hello there", activity.tvSubtitleOverlay.text.toString())
        // This is 26 sp converted to pixels by scaledDensity, with half a pixel of tolerance.
        assertEquals(26f * activity.resources.displayMetrics.scaledDensity, activity.tvSubtitleOverlay.textSize, 0.5f)

        activity.showSyncOptions()
        pickOption(6) // +1 s
        assertEquals(1_000L, activity.syncOffsetMs)
        activity.player!!.seekTo(3_200L) // + 1 s → 4.2 s: the second cue
        idle(200)
        assertEquals("Second line", activity.tvSubtitleOverlay.text.toString())

        // The subtitles button toggles them off and hides the overlay.
        activity.btnSubtitles.performClick()
        assertFalse(activity.subtitlesEnabled)
        assertEquals(View.GONE, activity.tvSubtitleOverlay.visibility)
    }

    @Test
    fun sleepTimerPictureInPictureAndReport() {
        // The feature is declared before play, because the PiP button is expected to show only
        // when the device reports picture-in-picture support.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val activity = play()
        activity.btnSleep.performClick()
        pickOption(1) // 5 min
        assertEquals(5 * 60_000L, activity.sleepTimerMs)
        // Idling just past five minutes lets the timer fire. It pauses rather than stopping, so
        // playWhenReady turns false.
        idle(5 * 60_000L + 100)
        assertFalse(activity.player!!.playWhenReady)
        assertEquals("Sleep timer ended: playback paused", ShadowToast.getTextOfLatestToast())

        assertEquals(View.VISIBLE, activity.btnPip.visibility)
        activity.btnPip.performClick()
        assertTrue(activity.isInPictureInPictureMode)

        // A mail activity answering mailto SENDTO is registered so the report has a target. If
        // none is found, the assert message carries the toast shown instead.
        val mailApp = android.content.ComponentName("mail.app", "mail.app.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            mailApp, android.content.IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto"); addCategory(Intent.CATEGORY_DEFAULT) },
        )
        activity.btnMore.performClick()
        val more = ShadowAlertDialog.getLatestAlertDialog()
        val buttons = ArrayList<View>()
        // The More dialog's button is found by its visible text.
        more.window!!.decorView.findViewsWithText(buttons, "Report content", View.FIND_VIEWS_WITH_TEXT)
        buttons.first().performClick()
        val form = ShadowAlertDialog.getLatestAlertDialog()
        val edit = findAll(form.window!!.decorView, EditText::class.java).first()
        edit.setText("The sound is out of sync")
        // Confirming the form starts a SENDTO intent whose subject joins a fixed prefix and the
        // movie title.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(10)
        val mail = shadowOf(activity).nextStartedActivity
        assertNotNull("no mail app: " + ShadowToast.getTextOfLatestToast(), mail)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("Content Report - The Silver Orchard (2019)", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun savesTheResumePositionAndEntersRecentlyWatched() {
        // Switches to the partial WAV stream, so the player can read a real duration.
        base = base.replace("201.mp4", "202.mp4")
        val activity = play()
        val player = activity.player!!
        // 600000 ms comes from the header's 4800000 data bytes at 8000 bytes per second.
        await("the stream's length") { player.duration == 600_000L }
        player.seekTo(180_000L)
        // 180 s of 600 s is 30 %, inside the resume window and below the history threshold.
        idle(600)
        // The position is keyed by the item_id extra 201, even though the URL now ends in 202.
        val saved = activity.viewStateEx.getWatchPosition(PID, "201")!!
        assertEquals(30f, saved.percentage, 0.5f)
        assertFalse(activity.historyAdded)

        // 580 s is about 96.7 % of 600 s. That passes the point where the movie enters history and
        // its resume entry is cleared.
        player.seekTo(580_000L)
        idle(600)
        assertTrue(activity.historyAdded)
        assertEquals(listOf("201"), activity.viewStateEx.getHistory(PID, "movie"))
        // Past 95 % the details page no longer offers to continue.
        assertEquals(null, activity.viewStateEx.getWatchPosition(PID, "201"))
    }

    companion object {
        /**
         * Builds the standard 44-byte RIFF/WAVE header, little-endian as the format requires. The
         * RIFF size is 36 plus the data length, and the 16-byte fmt chunk gives PCM format 1, one
         * channel, 8000 Hz, a byte rate of 8000, block align 1 and 8 bits per sample.
         */
        fun wavHeader(dataBytes: Int): ByteArray = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + dataBytes); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(8000); putInt(8000); putShort(1); putShort(8)
            put("data".toByteArray()); putInt(dataBytes)
        }.array()

        /**
         * Holds two cues, 1.0 to 2.5 s and 4.0 to 5.0 s, with a gap between them. The first
         * carries italic tags that the overlay must strip.
         */
        const val SRT = "1\n00:00:01,000 --> 00:00:02,500\n<i>Hello</i> there\n\n2\n00:00:04,000 --> 00:00:05,000\nSecond line\n"
    }
}
