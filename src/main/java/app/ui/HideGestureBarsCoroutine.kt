package app.ui

import android.view.View
import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.delay

// Hides the volume and brightness gesture bars after a short delay.
class HideGestureBarsCoroutine(
    private val activity: VideoPlayerActivity,
) {
    suspend fun run() {
        // If the scope is cancelled during the 800 ms wait, both bars stay visible.
        delay(800)
        activity.gestureVolBar.visibility = View.GONE
        activity.gestureBrightBar.visibility = View.GONE
    }
}
