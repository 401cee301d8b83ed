/*
 * Looks up the poster row's image, title, subtitle and focus indicator once per holder, so binding
 * does not repeat findViewById.
 */
package app.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R

class PosterViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Throws ClassCastException if the inflated root view is not a FrameLayout.
     */
    val root: FrameLayout = view as FrameLayout
    val image: ImageView = view.findViewById(R.id.iv_poster)
    val title: TextView = view.findViewById(R.id.tv_title)
    val subtitle: TextView = view.findViewById(R.id.tv_subtitle)
    val indicator: View = view.findViewById(R.id.focus_indicator)
}
