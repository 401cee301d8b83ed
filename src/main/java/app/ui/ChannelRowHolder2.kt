package app.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ChannelRowHolder2(view: View) : RecyclerView.ViewHolder(view) {
    val container: LinearLayout
    val extraView: View?
    val subtitleView: TextView
    val titleView: TextView

    init {
        // Throws ClassCastException unless the row's root view is a LinearLayout.
        this.container = itemView as LinearLayout
        this.titleView = itemView.findViewById<TextView>(2131362942)
        this.subtitleView = itemView.findViewById<TextView>(2131362941)
        // This can be null when the row layout lacks that view.
        this.extraView = itemView.findViewById<View>(2131362645)
    }
}
