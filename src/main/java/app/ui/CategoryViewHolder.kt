/*
 * Caches a category card's container, title and channel count views, found by id once when the
 * holder is constructed and reused on each bind.
 */
package app.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.R

class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val cardView: MaterialCardView = itemView.findViewById(R.id.categoryCardView)
    val titleView: TextView = itemView.findViewById(R.id.categoryTitle)
    val countView: TextView = itemView.findViewById(R.id.channelCount)
}
