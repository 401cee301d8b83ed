/*
 * Looks up a checkbox and two text views once, when the holder is built; the layout must contain
 * all three ids.
 */
package app.ui

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.stream.BaseViewHolder
import com.teltevo.player.R

class CheckableItemViewHolder(view: View) : BaseViewHolder(view) {
    val checkBox: CheckBox = view.findViewById(R.id.cb_select)
    val titleView: TextView = view.findViewById(R.id.tv_channel_name)
    val subtitleView: TextView = view.findViewById(R.id.tv_channel_group)
}
