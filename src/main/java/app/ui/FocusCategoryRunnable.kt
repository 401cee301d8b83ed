package app.ui

import com.teltevo.player.MoviesActivity

/**
 * Requests focus on the item at [position] in the activity's category list,
 * if a view holder for that position exists.
 */
class FocusCategoryRunnable(
    private val activity: MoviesActivity,
    private val position: Int,
    private val direction: Int
) : Runnable {
    override fun run() {
        // Nothing is focused when either call in the chain yields null.
        activity.recyclerCategories.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
    }
}
