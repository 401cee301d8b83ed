/*
 * Holds the card, thumbnail, badge, name and subtitle views of one playlist row. They are looked
 * up once when the holder is created, so each bind reuses them without searching the layout.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.R

class PlaylistViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    val card           : MaterialCardView = itemView.findViewById(R.id.cardPlaylist)
    val thumbnail      : ImageView        = itemView.findViewById(R.id.ivThumbnail)
    val badge          : ImageView        = itemView.findViewById(R.id.ivBadge)
    val title          : TextView         = itemView.findViewById(R.id.tvName)
    val subtitle       : TextView         = itemView.findViewById(R.id.tvSubtitle)
}
