package app.ui

import android.view.View
import com.teltevo.player.SeriesDetailsActivity
import kotlinx.coroutines.delay

/** Hides the double-tap label after a short delay. */
suspend fun DoubleTapLabelHider(activity: SeriesDetailsActivity) {
    // If this coroutine is cancelled during the 700 ms wait, the label stays visible.
    delay(700)
    activity.tvDoubleTapLabel.visibility = View.GONE
}
