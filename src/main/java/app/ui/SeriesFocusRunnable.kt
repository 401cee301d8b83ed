/*
 * Focuses the row at pos in the SeriesActivity's category list if a view holder is bound there,
 * and otherwise does nothing. Every mode runs the same lookup, so mode does not change the result.
 */
package app.ui

import com.teltevo.player.SeriesActivity

class SeriesFocusRunnable(
    private val activity: SeriesActivity,
    private val pos: Int,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                activity.recyclerCategories.findViewHolderForAdapterPosition(pos)?.itemView?.requestFocus()
            }
            1 -> {
                activity.recyclerCategories.findViewHolderForAdapterPosition(pos)?.itemView?.requestFocus()
            }
            else -> {
                activity.recyclerCategories.findViewHolderForAdapterPosition(pos)?.itemView?.requestFocus()
            }
        }
    }
}
