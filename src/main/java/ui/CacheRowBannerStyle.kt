package ui

import android.view.View
import android.widget.TextView
import com.teltevo.player.R

/** Relabels an account row (item_logo / tv_guide_day / tv_guide_time) to show cache facts. */
fun CacheRowBannerStyle(row: View, label: String, value: String) {
    row.findViewById<TextView>(R.id.tv_guide_day)?.text = label
    row.findViewById<TextView>(R.id.tv_guide_time)?.text = value
}
