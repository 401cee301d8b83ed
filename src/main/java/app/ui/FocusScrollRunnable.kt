/*
 * Scrolls to a row in one of the activity's lists and focuses it, with the list and action picked
 * by the mode passed in adapter.
 */
package app.ui

import com.teltevo.player.ReplayActivity

class FocusScrollRunnable(val informClicks: ReplayActivity, val itemSelected: Int, val adapter: Int) : Runnable {
    override fun run() {
        // Modes 0 and 1 scroll, then post again as mode 3 or 4, so focus is requested after layout
        // has created the holder. Other modes only focus a row that is already bound and do
        // nothing when findViewHolderForAdapterPosition returns null; values above 4 target
        // recyclerDays.
        when (adapter) {
            0 -> { informClicks.recyclerChannels.scrollToPosition(itemSelected); informClicks.recyclerChannels.post(FocusScrollRunnable(informClicks, itemSelected, 3)) }
            1 -> { informClicks.fsProgramsRecycler.scrollToPosition(itemSelected); informClicks.fsProgramsRecycler.post(FocusScrollRunnable(informClicks, itemSelected, 4)) }
            2 -> { informClicks.recyclerCategories.findViewHolderForAdapterPosition(itemSelected)?.itemView?.requestFocus() }
            3 -> { informClicks.recyclerChannels.findViewHolderForAdapterPosition(itemSelected)?.itemView?.requestFocus() }
            4 -> { informClicks.fsProgramsRecycler.findViewHolderForAdapterPosition(itemSelected)?.itemView?.requestFocus() }
            else -> { informClicks.recyclerDays.findViewHolderForAdapterPosition(itemSelected)?.itemView?.requestFocus() }
        }
    }
}
