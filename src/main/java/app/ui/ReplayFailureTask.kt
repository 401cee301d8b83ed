package app.ui

import android.widget.Toast
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity

/** A UI step of the replay screen posted with runOnUiThread; kind picks what it does. */
class ReplayFailureTask(private val activity: ReplayActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Every catch-up address form failed to play (ReplayPlayerListener).
            2 -> Toast.makeText(activity, activity.getString(R.string.replay_play_failed), Toast.LENGTH_LONG).show()
        }
    }
}
