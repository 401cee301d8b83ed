/*
 * Draws a card's outline from two states, focus and whether its category is the activity's
 * selected one. Position 0 counts as selected while no category is chosen.
 */
package app.ui

import android.view.View
import com.teltevo.player.ReplayActivity

class CardFocusListener(val position: Int, val activity: ReplayActivity, val category: CategoryItem3, val holder: CardViewHolder) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        val isSelected = if (position == 0 && activity.selectedCategory == null) {
            true
        } else {
            category.name == activity.selectedCategory
        }
        holder.card.strokeWidth = if (hasFocus || isSelected) 2 else 0
        // Focus decides the colour before selection does; with neither state, both width and
        // colour are 0.
        holder.card.strokeColor = if (hasFocus) -1 else if (isSelected) -16721409 else 0
    }
}
