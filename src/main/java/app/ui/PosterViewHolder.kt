package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class PosterViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {
    /**
     * The views are looked up once when the holder is created, so binding does not search the
     * layout again.
     */
    val poster: ImageView = view.findViewById(2131362346)
    val title: TextView = view.findViewById(2131362813)
    val subtitle: TextView = view.findViewById(2131362812)
}
