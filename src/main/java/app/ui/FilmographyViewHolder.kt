package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R

/** A film row of the actor page (item_filmography): poster, title, year and rating. */
class ChannelViewHolder6(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField val logoView: ImageView = view.findViewById(R.id.imgPoster)
    @JvmField val nameView: TextView = view.findViewById(R.id.tvTitle)
    @JvmField val detailView: TextView = view.findViewById(R.id.tvYear)
    @JvmField val timeView: TextView = view.findViewById(R.id.tvRating)
}
