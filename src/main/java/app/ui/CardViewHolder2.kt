/*
 * Holds references to the views of one movie card, found once when the holder is created so
 * binding does not search the view tree again. The getters below return the same view objects as
 * the fields.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.stream.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.R

class CardViewHolder2(view: View) : BaseViewHolder(view) {
    val cardView: MaterialCardView = view.findViewById(R.id.movieCard)
    @JvmField val poster: ImageView = view.findViewById(R.id.imgPoster)
    val badge: ImageView = view.findViewById(R.id.imgFavoriteBadge)
    val title: TextView = view.findViewById(R.id.tvRating)
    val subtitle: TextView = view.findViewById(R.id.tvTitle)

    /** The names MovieAdapter binds by: the title row shows the rating, the subtitle row the title. */
    val imageView: ImageView get() = poster
    val badgeView: ImageView get() = badge
    val titleView: TextView get() = title
    val subtitleView: TextView get() = subtitle
}
