package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.stream.BaseViewHolder
import com.google.android.material.card.MaterialCardView

class CardViewHolder2(view: View) : BaseViewHolder(view) {
    /**
     * The views are looked up once, so the layout must contain all five ids or construction fails
     * with a null value.
     */
    val cardView: MaterialCardView = view.findViewById(2131362008)
    @JvmField val poster: ImageView = view.findViewById(2131362354)
    val badge: ImageView = view.findViewById(2131362359)
    val title: TextView = view.findViewById(2131362933)
    val subtitle: TextView = view.findViewById(2131362986)

    /** The names MovieAdapter binds by: the title row shows the rating, the subtitle row the title. */
    val imageView: ImageView get() = poster
    val badgeView: ImageView get() = badge
    val titleView: TextView get() = title
    val subtitleView: TextView get() = subtitle
}
