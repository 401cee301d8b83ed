package app.ui

import android.os.Handler
import android.os.Looper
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

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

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
                // Updates within 500 ms of the last shown one are deferred, and only the latest
                // deferred one is shown once the interval has passed.
                synchronized(this) {
                    pending?.let { handler.removeCallbacks(it) }
                    val show = Runnable {
                        lastUiUpdate.element = System.currentTimeMillis()
                        StatusRunnable(intValue, activity, msg).run()
                    }
                    pending = show
                    handler.postDelayed(show, (500 - (now - lastUiUpdate.element)).coerceAtLeast(0L))
                }
            }
        }
    }
}
