package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.ChannelListActivity

class ChannelViewHolder(owner: CategoryAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val card: MaterialCardView = itemView.findViewById(R.id.card_root)
    /**
     * Nullable, so a layout without img_logo still binds.
     */
    val logoView: ImageView? = itemView.findViewById(R.id.img_logo)
    val titleView: TextView = itemView.findViewById(R.id.txt_channel_name)
    val subtitleView: TextView = itemView.findViewById(R.id.txt_channel_number)

    init {
        card.isFocusable = true
        card.onFocusChangeListener = CardFocusListener(owner, 0, this)
        // This cast throws if the adapter's host is any activity other than ChannelListActivity.
        val activityVal = owner.host as ChannelListActivity
        card.setOnKeyListener(KeyClickListener(1, activityVal))
    }
}
