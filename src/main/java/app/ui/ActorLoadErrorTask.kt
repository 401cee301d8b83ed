/*
 * Reports a failed actor-details load by hiding the activity's progress view and showing a long
 * toast built from the actor_info_error string and the exception's message.
 */
package app.ui

import android.view.View
import android.widget.Toast
import com.teltevo.player.ActorDetailsActivity
import com.teltevo.player.R

class ActorLoadErrorTask(private val activity: ActorDetailsActivity, private val e: Exception) {
    fun run() {
            activity.progress.visibility = View.GONE
            Toast.makeText(
                activity,
                activity.getString(R.string.actor_info_error, e.message),
                Toast.LENGTH_LONG
            ).show()
        }
}
