/*
 * Holds one channel row's icon, title and subtitle views, found once in the constructor and kept
 * as fields.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R

class ChannelViewHolder4(view: View) : RecyclerView.ViewHolder(view) {
    val iconView : ImageView = view.findViewById(R.id.imgChannelIcon)
    val titleView: TextView  = view.findViewById(R.id.tvChannelTitle)
    val subtitleView: TextView  = view.findViewById(R.id.tvChannelSubtitle)
}
