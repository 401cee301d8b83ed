/*
 * Fills the multi-screen channel picker with the activity's recentChannels, one channel_item row
 * each, showing name, group, a cover loaded through Coil, and a tint when a slot already plays
 * that channel. The adapter keeps no list of its own: count, rows and highlight state are read
 * from the activity at bind time, so changes to recentChannels or slots show only after the
 * adapter is notified. A click hands the channel back to activity.onChannelPicked.
 */
package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.dispose
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.teltevo.player.MultiScreenActivity
import com.teltevo.player.R

// Channel list of the multi-screen channel picker.
class ChannelPickerAdapter(
    val activity: MultiScreenActivity,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = activity.recentChannels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.channel_item, parent, false)
        return ChannelItemHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ChannelItemHolder.
        val h       = holder as ChannelItemHolder
        val ch      = activity.recentChannels[position]
        h.titleView.text    = ch.name
        // A missing group sets empty text so a recycled row doesn't keep the previous channel's
        // group.
        h.subtitleView.text = ch.groupTitle ?: ""

        val poster = h.poster
        val view = h.itemView
        if (!ch.cover.isNullOrBlank()) {
            Coil.imageLoader(poster.context).enqueue(
                ImageRequest.Builder(poster.context)
                    .data(ch.cover)
                    .target(poster)
                    .crossfade(true)
                    .placeholder(R.drawable.input_background)
                    .error(R.drawable.input_background)
                    .transformations(RoundedCornersTransformation(6f))
                    .build(),
            )
        } else {
            // Cancelling the pending request stops an earlier channel's cover from landing on this
            // recycled view after the placeholder is set.
            poster.dispose()
            poster.setImageResource(R.drawable.input_background)
        }

        // Highlight channels that are already playing in one of the slots
        val activeTint = 0x2200D9FF.toInt()
        val isActive   = activity.slots.any { it.channel?.id == ch.id }
        // Rows are recycled, so inactive ones are explicitly reset to no colour.
        view.setBackgroundColor(if (isActive) activeTint else 0)
        view.foreground  = activity.resources.getDrawable(R.drawable.exo_styled_controls_back_all, activity.theme)
        // Pressing left from any row moves focus to the category list.
        view.nextFocusLeftId  = activity.pickerCategories.id
        view.setOnClickListener { activity.onChannelPicked(ch) }
    }
}
