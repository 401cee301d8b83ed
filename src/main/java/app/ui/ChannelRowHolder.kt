/*
 * View holder for a channel row that caches the row container, title, subtitle and indicator
 * views, so binding does not repeat the lookups.
 */
package app.ui

import android.view.View
import android.widget.LinearLayout
import app.stream.BaseViewHolder
import com.teltevo.player.R

class ChannelRowHolder(itemView: View) : BaseViewHolder(itemView) {

    val row: LinearLayout                = itemView.findViewById(R.id.ll_channel)
    val titleText: android.widget.TextView    = itemView.findViewById(R.id.tv_channel_title)
    val subtitleText: android.widget.TextView = itemView.findViewById(R.id.tv_progress_title)
    val indicator: View                  = itemView.findViewById(R.id.indicator)
}
