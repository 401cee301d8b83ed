/*
 * Holds one list row's views, found once when the holder is created so binding code can reuse
 * them. The row's root view must be a LinearLayout or the cast throws, and extraView may be null.
 */
package app.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R

class ChannelRowHolder2(view: View) : RecyclerView.ViewHolder(view) {
    val container: LinearLayout
    val extraView: View?
    val subtitleView: TextView
    val titleView: TextView

    init {
        this.container = itemView as LinearLayout
        this.titleView = itemView.findViewById<TextView>(R.id.tvRowTitle)
        this.subtitleView = itemView.findViewById<TextView>(R.id.tvRowSubtitle)
        this.extraView = itemView.findViewById<View>(R.id.row_extra)
    }
}
