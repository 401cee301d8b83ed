package app.ui

import android.view.View
import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.delay

/** Hides the double-tap skip label after 700ms delay */
suspend fun hideDoubleTapLabel(activity: VideoPlayerActivity) {
        // Suspends instead of blocking; if the calling job is cancelled first, the label stays
        // visible.
        delay(700)
        activity.tvDoubleTapLabel.visibility = View.GONE
}
