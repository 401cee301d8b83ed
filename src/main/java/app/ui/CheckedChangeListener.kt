/*
 * Switches the add-playlist form between its two cards when a radio button in the group is picked.
 * The M3U choice is left to the activity's showM3uCard. The Xtream choice hides the M3U card and
 * info text and shows the Xtream card.
 */
package app.ui

import android.view.View
import android.widget.RadioGroup
import com.teltevo.player.AddPlaylistActivity
import com.teltevo.player.R

class CheckedChangeListener(private val activity: AddPlaylistActivity): RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val zeroInit = AddPlaylistActivity.ZERO_INIT
        // Any other id, including -1 when the group is cleared, changes nothing.
        when(checkedId) {
            R.id.radio_m3u -> activity.showM3uCard()
            R.id.radio_xtream -> {
                activity.cardM3U.visibility = View.GONE
                activity.cardXtream.visibility  = View.VISIBLE
                activity.infoText?.visibility = View.GONE
            }
        }
    }
}
