/*
 * Looks up a card and three text views once, when the holder is built; the inflated layout must
 * contain all four ids, since a missing one fails on construction.
 */
package app.ui

import android.view.View
import android.widget.TextView
import app.stream.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.R

class CardItemViewHolder(view: View) : BaseViewHolder(view) {
    val cardView: MaterialCardView = view.findViewById(R.id.card_play_last)
    val titleView: TextView = view.findViewById(R.id.tv_name)
    val subtitleView: TextView = view.findViewById(R.id.tv_time)
    val metaView: TextView = view.findViewById(R.id.tv_name_org)
}
