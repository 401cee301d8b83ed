package app.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Minimal cached view refs for a text-label row. */
class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The row layout must contain android.R.id.text1, as the platform simple list layouts do.
     */
    val text = view.findViewById<TextView>(android.R.id.text1)
}
