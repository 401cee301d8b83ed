/*
 * Finds a channel row's poster image and two text lines once, when the holder is built, so binding
 * reuses them instead of searching the view each time.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R

class ChannelItemHolder(view: View) : RecyclerView.ViewHolder(view) {

    val poster  : ImageView = view.findViewById(R.id.imgChannelPoster)
    val channel : TextView = view.findViewById(R.id.tvChannelText)
    val programm     : TextView = view.findViewById(R.id.tvChannelNow)

    // Names the channel picker binds the two lines by.
    val titleView: TextView get() = channel
    val subtitleView: TextView get() = programm

}
