/*
 * Holds the views of one row in the category list. At construction it makes the card focusable and
 * attaches a focus listener and a key listener. The getters below return the same four views under
 * the names the category list uses.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.stream.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.R

class ChannelViewHolder(owner: CategoryAdapter, itemView: View) : BaseViewHolder(itemView) {
    val card: MaterialCardView = itemView.findViewById(R.id.card_root)
    /**
     * Only the logo may be null: findViewById returns null when the id is missing. The three
     * non-null fields throw during construction instead.
     */
    val logoView: ImageView? = itemView.findViewById(R.id.img_logo)
    val titleView: TextView = itemView.findViewById(R.id.txt_channel_name)
    val subtitleView: TextView = itemView.findViewById(R.id.txt_channel_number)
    // Names the category list binds these views by.
    val cardView: MaterialCardView get() = card
    val nameView: TextView get() = titleView
    val countView: TextView get() = subtitleView

    init {
        card.isFocusable = true
        card.onFocusChangeListener = FocusHighlightListener2(owner, 0, this)
        // The owner's host must be a ChannelListActivity; any other host makes this cast throw
        // when the holder is built.
        val activityVal = owner.host as ChannelListActivity
        card.setOnKeyListener(KeyClickListener(1, activityVal))
    }
}
