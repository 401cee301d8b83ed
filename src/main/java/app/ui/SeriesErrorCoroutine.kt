/*
 * Shows a series load failure by hiding the progress bar and putting the exception message into
 * the no-episodes text, which is then made visible.
 */
package app.ui

import android.view.View
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity

fun SeriesDetailsActivity.seriesErrorCoroutine(e: Exception) {
    progressBar.visibility = View.GONE
    tvNoEpisodes.text = getString(R.string.error_load_series, e.message)
    tvNoEpisodes.visibility = View.VISIBLE
}
