/*
 * Moves focus to the item at pos in either the channel list or the category list of a
 * ChannelListActivity, chosen by mode. Modes 0 and 1 try at once. If no view holder is bound for
 * pos yet, they post a second instance to the same list, so the lookup runs again after queued
 * work such as layout. Modes 2 and above try once and quietly do nothing on a miss.
 */
package app.ui

import com.teltevo.player.ChannelListActivity

class ChannelFocusRunnable(
    private val activity: ChannelListActivity,
    private val pos: Int,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> { // channel: focus now, or retry once after the next layout pass
                val vh = activity.recyclerChannels.findViewHolderForAdapterPosition(pos)
                if (vh != null) {
                    vh.itemView.requestFocus()
                }
                else {
                    // Mode 2 repeats the channel lookup with no further retry, so there are at
                    // most two attempts.
                    activity.recyclerChannels.post(ChannelFocusRunnable(activity, pos, 2))
                }
            }
            1 -> { // category: focus now, or retry once after the next layout pass
                val vh = activity.recyclerCategories.findViewHolderForAdapterPosition(pos)
                if (vh != null) {
                    vh.itemView.requestFocus()
                }
                else {
                    // Mode 4 falls into the else branch, which searches the category list just
                    // like mode 3.
                    activity.recyclerCategories.post(ChannelFocusRunnable(activity, pos, 4))
                }
            }
            2 -> { // channel retry
                activity.recyclerChannels.findViewHolderForAdapterPosition(pos)?.itemView?.requestFocus()
            }
            3 -> { // category retry
                activity.recyclerCategories.findViewHolderForAdapterPosition(pos)?.itemView?.requestFocus()
            }
            else -> { // category retry
                activity.recyclerCategories.findViewHolderForAdapterPosition(pos)?.itemView?.requestFocus()
            }
        }
    }
}
