/*
 * Handles clicks on the actor details screen. Action 0 closes the activity. Any other action flips
 * the expanded flag, which switches the biography between four lines and unlimited lines and swaps
 * the read more/less label.
 */
package app.ui

import android.view.View
import com.teltevo.player.ActorDetailsActivity
import com.teltevo.player.R

class ActorDetailsClickHandler(private val activity: ActorDetailsActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (this.action) {
            0 -> this.activity.finish()
            else -> {
                activity.expanded = !activity.expanded
                activity.tvBio.maxLines = if (activity.expanded) Int.MAX_VALUE else 4
                activity.tvReadMore.text = activity.getString(if (activity.expanded) R.string.actor_read_less else R.string.actor_read_more)
            }
        }
    }
}
