/*
 * Holds the views of one card-style list item. Each one is looked up by id once, when the holder
 * is built, so that binding code can set the title, rating, year, genre, progress, duration and
 * badge without searching again.
 */
package app.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.R

/**
 * All ten lookups run in the constructor, so the inflated layout must contain every id; if one is
 * missing, findViewById returns null and assigning it to a non-null property throws.
 */
class ChannelViewHolder5(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val card: MaterialCardView = itemView.findViewById(R.id.cardView)
    val overlay: View = itemView.findViewById(R.id.focusOverlay)
    val titleText: TextView = itemView.findViewById(R.id.titleText)
    val subtitleText: TextView = itemView.findViewById(R.id.subtitleText)
    val ratingText: TextView = itemView.findViewById(R.id.ratingText)
    val yearText: TextView = itemView.findViewById(R.id.yearText)
    val genreText: TextView = itemView.findViewById(R.id.genreText)
    val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    val durationText: TextView = itemView.findViewById(R.id.durationText)
    val badgeText: TextView = itemView.findViewById(R.id.badgeText)
}
