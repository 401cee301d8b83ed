/*
 * View holder for a category row, which looks up its title and value text views once.
 */
package app.ui

import android.view.View
import android.widget.TextView
import app.stream.BaseViewHolder
import com.teltevo.player.R

class CategoryRowHolder(itemView: View) : BaseViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.tv_category_title)
    val valueView: TextView = itemView.findViewById(R.id.tv_category_value)
}
