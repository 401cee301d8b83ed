package app.ui

import android.view.View

/**
 * The channel list's category card focus listener (kind 0 of the merged CardFocusListener; the
 * class itself carries the replay card's kind): restyles the card as focus comes and goes.
 */
fun CardFocusListener(owner: MainListAdapter, kind: Int, holder: ChannelViewHolder): View.OnFocusChangeListener =
    View.OnFocusChangeListener { _, _ -> owner.updateCardStyle(holder.card, holder.bindingAdapterPosition) }
