package app.ui

import android.view.KeyEvent
import android.widget.ProgressBar
import android.widget.TextView
import com.teltevo.player.PlaylistManagerActivity
import kotlin.jvm.internal.Ref
import app.tasks.StatusRunnable

/**
 * kind 0 expects state as a ProgressBar and view as a TextView. Any other kind expects a
 * Ref.LongRef and a PlaylistManagerActivity.
 */
class ProgressCallback(
    val state: Any,
    val view: KeyEvent.Callback,
    val kind: Int,
) : Function2<String, Int, Unit> {

    override fun invoke(msg: String, intValue: Int) {
        when (kind) {
            0 -> {
                // progress bar with a percentage label
                val progressBar = state as ProgressBar
                val tvPercent = view as TextView
                progressBar.setProgress(intValue)
                tvPercent.text = "$intValue%"
                return
            }
            else -> {
                // status message on the playlist manager, at most every 500 ms
                val activity = view as PlaylistManagerActivity
                val lastUiUpdate = state as Ref.LongRef
                val now = System.currentTimeMillis()
                // Updates within 500 ms of the last shown one are dropped, so the final message
                // may never appear.
                if (now - lastUiUpdate.element < 500) return
                lastUiUpdate.element = now
                activity.runOnUiThread(StatusRunnable(intValue, activity, msg))
            }
        }
    }
}
