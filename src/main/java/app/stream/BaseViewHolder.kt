package app.stream

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The common base of the app's list row holders. */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
