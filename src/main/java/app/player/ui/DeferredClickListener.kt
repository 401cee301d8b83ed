package app.player.ui

import android.view.View

/**
 * A click that runs a deferred action (kind 7: the movie details page's close button, which runs
 * the same DeferredAction as Back).
 */
class DeferredClickListener(private val kind: Int, private val action: () -> Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        action()
    }
}
