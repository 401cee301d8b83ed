package app.player.ui

import android.view.View
import com.teltevo.player.SeriesDetailsActivity

/** A list row's click by kind: 1 = a season row of the series details (value = the season number). */
class SpeedItemClickListener(private val value: Int, private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val activity = target as SeriesDetailsActivity
                activity.pipAutoEnabled = false
                activity.showSeason(value, requestFocus = false)
            }
        }
    }
}
