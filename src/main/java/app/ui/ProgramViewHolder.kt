/*
 * Looks up the time, title, description and now-indicator views of one program row once, so
 * ProgramAdapter can fill them on each bind.
 */
package app.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R

class ProgramViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val timeView: TextView = view.findViewById(R.id.tvTime)
    val titleView: TextView = view.findViewById(R.id.tvTitle)
    val descriptionView: TextView = view.findViewById(R.id.tvDescription)
    val nowIndicator: View = view.findViewById(R.id.vNowIndicator)
}
