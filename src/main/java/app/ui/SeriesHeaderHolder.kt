/*
 * Holds one series category row and its title and count views, found once when the holder is
 * created.
 */
package app.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R

class SeriesHeaderHolder(v: View) : app.stream.BaseViewHolder(v) {
    val container: LinearLayout = itemView.findViewById(R.id.seriesCategoryRow)
    val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
    val tvCount: TextView = itemView.findViewById(R.id.tv_count)

    // MainListAdapter's names for the row, its title and its count.
    val titleView: TextView get() = tvTitle
    /**
     * Both names return the same view objects, so text set through either name shows in the same
     * TextView.
     */
    val subtitleView: TextView get() = tvCount
}
