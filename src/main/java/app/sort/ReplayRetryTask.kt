package app.sort

import android.widget.Toast
import com.teltevo.player.AddPlaylistActivity
import com.teltevo.player.ReplayActivity

/** A UI step posted with runOnUiThread; kind picks what it does with its target and text. */
class ReplayRetryTask(private val target: Any, private val kind: Int, private val text: String?) : Runnable {
    override fun run() {
        when (kind) {
            // Login or content fetch of a new playlist failed: close the overlay and show why.
            14 -> {
                val activity = target as AddPlaylistActivity
                activity.hideOverlay()
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
            }
            // A catch-up address failed to play: play the next form (ReplayPlayerListener).
            15 -> (target as ReplayActivity).playUrl(text!!)
        }
    }
}
