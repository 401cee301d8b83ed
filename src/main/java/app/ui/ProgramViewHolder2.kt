package app.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R

/**
 * Every id must exist in the item layout, since a missing view throws when the holder is created.
 */
class ProgramViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
    val titleText:    TextView = view.findViewById(R.id.epg_prg_title0)
    val subtitleText: TextView = view.findViewById(R.id.subtitleText)
    val timeText:     TextView = view.findViewById(R.id.epg_prg_origintime)
    val dividerView:  View     = view.findViewById(R.id.divider)
    // Names the programme list binds these views by: the description line and the now marker.
    val descriptionText: TextView get() = subtitleText
    val progressBar: View get() = dividerView
}
