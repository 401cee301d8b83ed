/*
 * Holds a row's image and two text views, looked up once when the holder is created, so binding
 * needs no further findViewById calls.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R

class PosterViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {
    val poster: ImageView = view.findViewById(R.id.imgCastPhoto)
    val title: TextView = view.findViewById(R.id.tvCastName)
    val subtitle: TextView = view.findViewById(R.id.tvCastCharacter)
}
