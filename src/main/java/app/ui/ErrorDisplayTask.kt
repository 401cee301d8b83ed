/*
 * Replaces SeriesActivity's loading indicator with an empty-state message that embeds the
 * exception's message.
 */
package app.ui

import com.teltevo.player.R
import com.teltevo.player.SeriesActivity

class ErrorDisplayTask(
    private val activity: SeriesActivity,
    private val ex: Exception
) {
    fun run() {
        activity.hideLoading()
        activity.showEmpty(activity.getString(R.string.msg_error_loading, ex.message))
    }
}
