/*
 * Holds one list row's views: the root cast to LinearLayout, plus text, subtitle and icon children
 * looked up once by id for later binding.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.teltevo.player.R

class ItemViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

        val root: LinearLayout = view as LinearLayout

        val title: TextView = view.findViewById(R.id.text)

        val subtitle: TextView = view.findViewById(R.id.subtitle)

        val icon: ImageView = view.findViewById(R.id.icon)

    }
