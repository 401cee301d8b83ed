/*
 * Turns touch gestures into player actions for a series details screen or the video player, chosen
 * by the host value. Single taps show or hide the controls, or show the unlock button while
 * locked. Double taps seek back or forward ten seconds, depending on which half of the view is
 * tapped. Vertical drags on the video player change brightness on the left half and volume on the
 * right.
 */
package app.ui

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.teltevo.player.SeriesDetailsActivity
import com.teltevo.player.VideoPlayerActivity
import kotlin.math.abs

/** GestureListener لـ SeriesDetailsActivity [0] و VideoPlayerActivity [1] */
class PlayerGestureListener(private val activity: BaseActivity, private val host: Int) : GestureDetector.SimpleOnGestureListener() {
    /**
     * Every branch returns true, so the single tap is always consumed.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean = when (host) {
        0 -> { val m = activity as SeriesDetailsActivity; when {
            m.screenLocked -> m.showUnlockButton()
            m.controlsVisible -> m.hideControls()
            else -> m.showControls()
        }; true }
        else -> { val m = activity as VideoPlayerActivity; when {
            m.controlsLocked -> m.showUnlockButton()
            m.controlsVisible -> m.hideControls()
            else -> m.showControls()
        }; true }
    }

    override fun onDoubleTap(e: MotionEvent): Boolean = when (host) {
        0 -> { val m = activity as SeriesDetailsActivity; when {
            // While locked, the double tap is left unconsumed.
            m.screenLocked -> false
            else -> {
                // Taps left of the midpoint seek back 10 000 ms and all others seek forward, e.g.
                // x 300 on an 800-wide view seeks back.
                if (e.x < m.fsPlayerView.width / 2f) { m.seekBy(-10_000); m.showDoubleTapHint("-10s") }
                else { m.seekBy(10_000); m.showDoubleTapHint("+10s") }; true
            }
        } }
        else -> { val m = activity as VideoPlayerActivity; when {
            m.controlsLocked -> false
            else -> {
                // Uses the same midpoint split on the player view, and the back label uses the
                // Unicode minus sign.
                if (e.x < m.playerView.width / 2f) { m.seekBy(-10_000); m.showDoubleTapLabel("\u221210s") }
                else { m.seekBy(10_000); m.showDoubleTapLabel("+10s") }; true
            }
        } }
    }

    /**
     * Unlike the tap handlers, this one checks for 1, so every other host, including 0, falls back
     * to default handling.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = when (host) {
        1 -> { val m = activity as VideoPlayerActivity
            when {
                // Ignored when the controls are locked, on TV devices, or when there is no start
                // event.
                m.controlsLocked || m.isTvDevice || e1 == null -> false
                // Rejects mostly horizontal drags and tiny vertical ones, e.g. dx 30 with dy 10 is
                // rejected because 30 exceeds 15.
                abs(e2.x - e1.x) > abs(e2.y - e1.y) * 1.5f || abs(e2.y - e1.y) < 5f -> false
                else -> {
                    // distanceY is the previous y minus the current y, so a positive value means
                    // the finger moved up.
                    val up = distanceY > 0
                    if (e1.x < m.playerView.width / 2f) {
                        // Steps of 0.04 kept within 0.01..1.0, e.g. 0.50 up gives 0.54, shown as
                        // 54%.
                        m.brightness = (m.brightness + if (up) 0.04f else -0.04f).coerceIn(0.01f, 1f)
                        // Reassigning the attributes applies the new screen brightness to the
                        // window.
                        m.window.attributes = m.window.attributes.also { it.screenBrightness = m.brightness }
                        val pct = (m.brightness * 100).toInt()
                        m.tvGestureBright.text = "\u2600\uFE0F $pct%"; m.gestureBrightProgress.progress = pct
                        m.gestureBrightBar.visibility = View.VISIBLE
                    } else m.adjustVolume(if (up) 1 else -1)
                    true
                }
            }
        }
        else -> super.onScroll(e1, e2, distanceX, distanceY)
    }
}
