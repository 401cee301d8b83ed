/*
 * Fills the actor details screen from an actor JSON object and a list of credits. Optional text
 * fields are shown only when they are non-blank, while the works count and section title are
 * always set. The filmography is then copied into the activity's item list and the recycler is
 * redrawn.
 */
package app.ui

import android.view.View
import com.teltevo.player.ActorDetailsActivity
import com.teltevo.player.R
import org.json.JSONObject

internal class ActorDetailsLoader(
    private val activity: ActorDetailsActivity,
    private val actor: JSONObject,
    private val credits: ArrayList<Any>,
) {
    fun run() {
        val ui = activity
        val details = actor
        val films = credits
        val items = ui.filmographyItems
        ui.progress.visibility = View.GONE
        val bio = details.optString("biography", "")
        // A missing or blank biography leaves the bio card as it was.
        if (bio.isNotBlank()) {
            ui.tvBio.text = bio
            ui.tvBio.maxLines = 4
            ui.cardBio.visibility = View.VISIBLE
            // The read-more link appears only for bios over 250 characters: a 251-character bio
            // shows it, and one of 250 does not.
            ui.tvReadMore.visibility = if (bio.length > 250) View.VISIBLE else View.GONE
        }
        details.optString("birthday", "").takeIf { it.isNotBlank() }?.let {
            ui.tvBirthday.text = "🎂  $it"
            ui.tvBirthday.visibility = View.VISIBLE
        }
        details.optString("known_for_department", "").takeIf { it.isNotBlank() }?.let {
            ui.tvKnownFor.text = it
            ui.tvKnownFor.visibility = View.VISIBLE
        }
        ui.tvTotalWorks.text = "${films.size} films"
        ui.tvTotalWorks.visibility = View.VISIBLE
        ui.tvSectionTitle.text = ui.getString(R.string.actor_filmography, films.size)
        ui.tvSectionTitle.visibility = View.VISIBLE
        // The shared list is refilled in place rather than replaced, so the recycler's adapter
        // sees the new credits when notified.
        items.clear()
        items.addAll(films)
        ui.recycler.adapter?.notifyDataSetChanged()
    }
}
