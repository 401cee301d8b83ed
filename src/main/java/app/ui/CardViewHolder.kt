/*
 * Holds the card, title and subtitle views of one list row, each looked up once by id when the
 * holder is built.
 */
package app.ui

import android.view.View
import android.widget.TextView
import app.stream.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.R

class CardViewHolder(view: View) : BaseViewHolder(view) {
    val card: MaterialCardView = view.findViewById(R.id.card)
    val title: TextView = view.findViewById(R.id.tv_title)
    val subtitle: TextView = view.findViewById(R.id.tv_subtitle)
}
