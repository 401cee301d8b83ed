/*
 * Hides the details screen's loading indicator; GONE also frees its space.
 */
package app.ui

import android.view.View
import com.teltevo.player.MovieDetailsActivity

class ProgressHider(private val activity: MovieDetailsActivity) {

    fun hide() {
        activity.progressLoading.setVisibility(View.GONE)
    }
}
