/*
 * Holds the card, thumbnail, title and subtitle views of one channel row, looked up once by id
 * when the holder is created so binding code can reuse them.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.stream.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.R

class ChannelViewHolder3(view: View) : BaseViewHolder(view) {
    val cardView: MaterialCardView = view.findViewById(R.id.card_channel)
    val thumbnailView: ImageView = view.findViewById(R.id.iv_channel_thumbnail)
    val titleView: TextView = view.findViewById(R.id.tv_channel_title)
    val subtitleView: TextView = view.findViewById(R.id.tv_channel_subtitle)
}
