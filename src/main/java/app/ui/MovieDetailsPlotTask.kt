/*
 * Ends the details loading state: hides the progress indicator and shows a placeholder text when
 * no plot was set.
 */
package app.ui

import com.teltevo.player.MovieDetailsActivity
import com.teltevo.player.R

class MovieDetailsPlotTask(private val activity: MovieDetailsActivity) {
    suspend fun run() {
        activity.progressLoading.visibility = android.view.View.GONE
        if (activity.tvPlot.text.isNullOrBlank()) {
            activity.tvPlot.text = activity.getString(R.string.plot_not_available)
        }
    }
}
