/*
 * Holds the views of one channel card. At creation it wires the card's focus, click, long-click
 * and key handling to listener objects. Each listener gets this holder and the ChannelListAdapter,
 * so it can read bindingAdapterPosition when its event fires.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.R

class ChannelViewHolder2(informClicks: ChannelListAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val cardView: MaterialCardView = view.findViewById(R.id.cardChannel)
    val logoView: ImageView = view.findViewById(R.id.ivLogo)
    val nameView: TextView = view.findViewById(R.id.tvName)
    val numberView: TextView = view.findViewById(R.id.tvNumber)
    val favoriteIcon: ImageView = view.findViewById(R.id.ivFavorite)
    init {
        val act = informClicks.adapter
        // The progress text is hidden on every card if the layout has one; the ?. skips layouts
        // that lack it.
        view.findViewById<TextView>(R.id.tvProgress)?.visibility = View.GONE
        cardView.isFocusable = true; cardView.isClickable = true; cardView.isLongClickable = true
        cardView.onFocusChangeListener = FocusHighlightListener2(informClicks, 1, this)
        cardView.setOnClickListener(SubtitleMenuListener(this, informClicks, act, 0))
        cardView.setOnLongClickListener(FavoriteLongClickListener(this, informClicks, act))
        cardView.setOnKeyListener(CategoryKeyListener(this, informClicks, act))
    }
}
