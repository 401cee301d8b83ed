/*
 * Shows a cue's text on the activity's fullscreen subtitle view, or hides the view for a null cue;
 * nothing happens if the view is absent.
 */
package app.ui

import android.view.View
import com.teltevo.player.SeriesDetailsActivity

class FullscreenSubtitleUpdater(val activity: SeriesDetailsActivity, val cue: SubCue?) {
    fun run() {
        val textView = activity.tvFsSubtitle
        if (textView != null) {
            if (cue != null) {
                textView.text = cue.text
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }
        }
    }
}
