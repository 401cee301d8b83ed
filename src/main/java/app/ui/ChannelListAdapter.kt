package app.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.R

/**
 * The live screen's channel rows (ChannelViewHolder2 wires their click, long-press, focus and key
 * listeners). [adapter] is the screen the rows belong to.
 */
class ChannelListAdapter(
    val adapter: ChannelListActivity,
    var channels: List<Channel>
) : RecyclerView.Adapter<ChannelViewHolder2>() {

    /** The row that last took focus; -1 before any. */
    var focusedPosition = -1

    override fun getItemCount(): Int = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder2 =
        ChannelViewHolder2(this, LayoutInflater.from(parent.context).inflate(R.layout.item_live_channel, parent, false))

    override fun onBindViewHolder(holder: ChannelViewHolder2, position: Int) {
        val ch = channels[position]
        holder.nameView.text = ch.name
        holder.numberView.text = (position + 1).toString()
        holder.logoView.dispose()
        if (ch.cover.isNullOrBlank()) holder.logoView.setImageResource(R.drawable.ic_tv_placeholder)
        else holder.logoView.load(ch.cover) { placeholder(R.drawable.ic_tv_placeholder); error(R.drawable.ic_tv_placeholder) }
        val favorite = ch.id in adapter.favoritesManager.getFavoriteChannelIds()
        holder.favoriteIcon.visibility = if (favorite) View.VISIBLE else View.GONE
        holder.favoriteIcon.setOnClickListener(ItemClickListener(adapter, ch, this, position, 0))
        applyCardStyle(holder.cardView, position)
    }

    /** Focused rows get a white stroke, the playing channel a cyan one; a focused row is previewed. */
    fun applyCardStyle(card: MaterialCardView, position: Int) {
        val ch = channels.getOrNull(position) ?: return
        val playing = ch.id == adapter.currentChannel?.id
        card.strokeWidth = if (card.isFocused) 5 else if (playing) 3 else 0
        card.setStrokeColor(ColorStateList.valueOf(if (card.isFocused) 0xFFFFFFFF.toInt() else 0xFF00D9FF.toInt()))
        card.setCardBackgroundColor(ColorStateList.valueOf(if (card.isFocused) 0xFF2A2A4E.toInt() else if (playing) 0xFF1A1A3E.toInt() else 0xFF1A1A2E.toInt()))
        if (card.isFocused) adapter.onChannelFocused(ch)
    }
}
