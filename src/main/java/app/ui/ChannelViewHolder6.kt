/*
 * Holds one channel row's logo, name, current and time views, each looked up by id once when the
 * holder is built, so binding code can fill them without searching again.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R

class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val view: View = itemView
    val ivLogo: ImageView = itemView.findViewById(R.id.iv_timeline_logo)
    val tvName: TextView = itemView.findViewById(R.id.tv_timeline_channel_name)
    val tvCurrent: TextView = itemView.findViewById(R.id.tv_timeline_current)
    val tvTime: TextView = itemView.findViewById(R.id.tv_timeline_time)
}
