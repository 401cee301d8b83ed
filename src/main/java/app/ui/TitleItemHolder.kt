/*
 * Caches a title row's views at construction; the root cast requires the inflated layout's top
 * view to be a LinearLayout, or construction throws ClassCastException.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R

class TitleItemHolder(view: View) : RecyclerView.ViewHolder(view) {

    val root         : LinearLayout = view as LinearLayout
    val titleView    : TextView     = view.findViewById(R.id.titleText)
    val subtitleView : TextView     = view.findViewById(R.id.subtitleText)
    val imageView    : ImageView    = view.findViewById(R.id.poster)

}
