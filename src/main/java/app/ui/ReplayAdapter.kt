/*
 * Binds channels into the replay grid. Each card shows the channel's position in the activity's
 * full channel list, a normalised name and a cover thumbnail loaded with Coil. The card is
 * highlighted when the channel matches the activity's selected channel. Clicks and focus changes
 * are passed to listeners that receive the activity and the item.
 */
package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.dispose
import coil.request.ImageRequest
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity

/** Adapter binding channels in the replay grid with thumbnails and selection state */
class ReplayAdapter(
        private val activity: ReplayActivity,
        items: ArrayList<Channel>,
        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<Channel> = items
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.replay_item, parent, false)
        return ReplayItemBinding(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ReplayItemBinding
        val imageView = holder.cardView
        val item = items[position]
        val name1 = holder.subtitleView
        // The number comes from the activity's full list, not from this adapter's items, so it
        // stays the same when the grid shows a subset. A channel not found there gives -1 + 1,
        // shown as "#0".
        val channelIndex = activity.allChannels.indexOf(item)
        val displayNumber = channelIndex + 1
        name1.text = "#$displayNumber"
        val name = holder.titleView
        name.text = ReplayActivity.normalizeChannelName(item.name)
        val url = item.cover
        // Null and blank covers both take the else branch.
        if (url != null && url.isNotBlank()) {
            val imageLoader = Coil.imageLoader(holder.thumbnailView.context)
            val request =
                    ImageRequest.Builder(holder.thumbnailView.context)
                            .data(url)
                            .target(holder.thumbnailView)
                            .apply {
                                // The channel icon is used both while loading and when loading
                                // fails, so a card never stays empty.
                                placeholder(R.drawable.ic_channels)
                                error(R.drawable.ic_channels)
                            }
                            .build()
            imageLoader.enqueue(request)
        } else {
            // Cancels any request still pending for this recycled view, so a previous item's image
            // can't load over the icon.
            holder.thumbnailView.dispose()
            holder.thumbnailView.setImageResource(R.drawable.ic_channels)
        }
        // Channels are compared by id. When nothing is selected, the safe call yields null and no
        // card is selected.
        val isChannelSelected = item.id == activity.selectedChannel?.id
        name.setTextColor(if (isChannelSelected) 0xFF00D9FF.toInt() else 0xFFDDDDDD.toInt())
        imageView.setOnClickListener(ButtonClickListener(activity, 11, item))
        imageView.setOnFocusChangeListener(ReplayFocusListener(item, activity, holder, 1))
        // The stroke is 2 wide when the card is selected or focused. Focus sets the colour to
        // white ahead of selection's cyan. Otherwise the stroke is transparent and 0 wide. Focus
        // is read only at bind time.
        imageView.setStrokeWidth(if (isChannelSelected || imageView.isFocused) 2 else 0)
        imageView.setStrokeColor(if (imageView.isFocused) 0xFFFFFFFF.toInt() else if (isChannelSelected) 0xFF00D9FF.toInt() else 0x00000000.toInt())
    }

}
