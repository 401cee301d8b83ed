package app.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R

/**
 * The three child views are looked up once, when the holder is created.
 */
class SeriesHeaderHolder(v: View) : RecyclerView.ViewHolder(v) {
    val container: LinearLayout = itemView.findViewById(2131362028)
    val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
    val tvCount: TextView = itemView.findViewById(R.id.tv_count)
}
