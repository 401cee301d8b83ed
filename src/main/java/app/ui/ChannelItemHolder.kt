package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ChannelItemHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Views are found by raw resource ids. These must exist in the inflated layout, or the
     * non-null property fails when the holder is built.
     */
    val poster  : ImageView = view.findViewById(2131362348)
    val channel : TextView = view.findViewById(2131362819)
    val programm     : TextView = view.findViewById(2131362818)

    // Names the channel picker binds the two lines by.
    val titleView: TextView get() = channel
    val subtitleView: TextView get() = programm

}
