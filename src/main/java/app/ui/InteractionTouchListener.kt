/*
 * Dispatches each touch to one of three branches and casts target to the type that branch needs,
 * so a target of another type throws ClassCastException on the first touch.
 */
package app.ui

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import app.input.TapTracker
import com.teltevo.player.BouquetActivity
import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.launch

/**
 * Touch listener shared by several screens. [kind] selects the behaviour:
 * 0 hides the soft keyboard in [BouquetActivity], 1 feeds the video player's
 * scale and gesture detectors, anything else records taps on a [TapTracker].
 */
class InteractionTouchListener(
    private val kind: Int,
    private val target: Any
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val act = target as BouquetActivity
                val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as? InputMethodManager
                // Returning false lets the touched view still handle the event after the keyboard
                // is hidden.
                imm?.hideSoftInputFromWindow(act.currentFocus?.windowToken, 0)
                return false
            }
            1 -> {
                val act = target as VideoPlayerActivity
                act.scaleDetector.onTouchEvent(event)
                // Skipping the gesture detector during a pinch keeps scale movement from also
                // being read as other gestures.
                if (!act.scaleDetector.isInProgress) {
                    act.gestureDetector.onTouchEvent(event)
                }
                // Cancelling first leaves at most one HideGestureBarsCoroutine job running from
                // this listener.
                act.positionSaveJob?.cancel()
                // A new job is started on every touch event
                act.positionSaveJob = act.lifecycleScope.launch {
                    HideGestureBarsCoroutine(act).run()
                }
                return true
            }
            else -> {
                val tracker = target as TapTracker
                if (event.action == MotionEvent.ACTION_UP) {
                    val now = System.currentTimeMillis()
                    val delta = now - tracker.lastTapTime
                    // A gap of 0 to 300 ms keeps isQuickTap as the last tap set it; taps at 1000
                    // and 1250 give 250, while 1000 and 1400 give 400 and clear it.
                    if (delta !in 0..300) {
                        tracker.isQuickTap = false
                    }
                    tracker.onTap()
                    tracker.isQuickTap = true
                    tracker.lastTapTime = System.currentTimeMillis()
                }
                return false
            }
        }
    }
}
