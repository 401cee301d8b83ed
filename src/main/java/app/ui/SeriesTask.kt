package app.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.launch

/**
 * A Runnable whose source selects the action: 0 hides the loading overlay, and any other value
 * restarts the dot animation.
 */
class SeriesTask(
    val activity: SeriesActivity,
    val source: Int
) : Runnable {
    override fun run() = when (source) {
        0 -> {
            activity.loadingOverlay.visibility = View.GONE
            Unit
        }
        else -> {
            // Any running count job is cancelled and cleared before dotAnimLoop is launched again
            // in the lifecycle scope, so this task leaves only its new job in countJob.
            activity.restarting = false
            activity.countJob?.cancel()
            activity.countJob = null
            activity.restarting = true
            activity.countJob = activity.lifecycleScope.launch { activity.dotAnimLoop() }
            Unit
        }
    }
}
