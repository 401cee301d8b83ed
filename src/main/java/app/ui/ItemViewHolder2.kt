/*
 * Looks up the child views of one list row once, so binding code can set them directly.
 */
package app.ui

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.stream.BaseViewHolder
import com.teltevo.player.R

class ItemViewHolder2(view: View) : BaseViewHolder(view) {
    /**
     * The cast throws if the row layout's root is not a LinearLayout.
     */
    val root = itemView as LinearLayout
    /**
     * Each lookup runs at construction, and a missing id fails there because these fields are
     * declared non-null.
     */
    val divider: View = itemView.findViewById(R.id.item_divider)
    val icon: ImageView = itemView.findViewById(R.id.item_icon)
    val title: TextView = itemView.findViewById(R.id.item_title)
    val subtitle: TextView = itemView.findViewById(R.id.item_subtitle)
    val progress: ProgressBar = itemView.findViewById(R.id.item_progress)
    val badge: ImageView = itemView.findViewById(R.id.item_badge)
    val button: ImageButton = itemView.findViewById(R.id.item_button)

}
