package app.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.MoviesActivity
import kotlinx.coroutines.launch

/** Hides the loading overlay (action 0) or restarts the overlay job (any other action) */
class MoviesTask(
        private val activity: MoviesActivity,
        private val action: Int
        ) : Runnable {
    override fun run(): Unit {
        when (action) {
            0 -> activity.loadingOverlay.visibility = View.GONE
            else -> {
                activity.loadingOverlayShown = false
                // Cancel the previous job before launching another so only one overlay animation
                // runs at a time.
                activity.overlayHideJob?.cancel()
                activity.overlayHideJob = null
                activity.loadingOverlayShown = true
                // Keep the job so a later run can cancel it.
                activity.overlayHideJob = activity.lifecycleScope.launch { runMoviesDotsAnimation(activity) }
            }
        }
    }

}

/** The movies screen's name for its overlay steps (MoviesTask). */
fun DeferredAction(activity: MoviesActivity, action: Int): Runnable = MoviesTask(activity, action)
