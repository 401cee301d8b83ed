package app.ui

import android.graphics.Color
import android.view.View

/**
 * Focus style of a movie card (kind 3): a cyan outline and a slight zoom while focused.
 */
class MovieCardFocusListener(private val kind: Int, private val holder: CardViewHolder2) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        holder.cardView.strokeColor = if (hasFocus) Color.parseColor("#00D9FF") else Color.TRANSPARENT
        holder.cardView.strokeWidth = if (hasFocus) (3 * v.resources.displayMetrics.density).toInt() else 0
        val scale = if (hasFocus) 1.06f else 1.0f
        v.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
    }
}
