/*
 * Posted runnable that moves focus or playback on the channel list screen according to index. Most
 * cases focus a fullscreen button, 4 refocuses the selected category row, and 6 moves the player
 * onto the preview view and resumes it.
 */
package app.ui

import com.teltevo.player.ChannelListActivity

class ChannelFocusRunnable2(
    private val activity: ChannelListActivity,
    val index: Int
) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                activity.fsBtnPlayPause.requestFocus(); return
            }
            1 -> {
                activity.fsBtnClose.requestFocus(); return
            }
            2 -> {
                activity.fsBtnPlayPause.requestFocus(); return
            }
            3 -> {
                activity.fsBtnPlayPause.requestFocus(); return
            }
            4 -> {
                // Linear search for the selected category; it stays -1 when no id matches, and
                // then nothing is focused.
                var catIndex = -1
                for ((i, cat) in activity.categories.withIndex()) {
                    if (cat.id == activity.selectedCategory) { catIndex = i; break }
                }
                if (catIndex >= 0) {
                    activity.recyclerCategories.scrollToPosition(catIndex)
                    val vh = activity.recyclerCategories.findViewHolderForAdapterPosition(catIndex)
                    // Right after scrolling, the row may not be laid out yet, so focusing is
                    // retried through a post on the recycler.
                    if (vh != null) vh.itemView.requestFocus()
                    else activity.recyclerCategories.post(ChannelFocusRunnable(activity, catIndex, 3))
                }
            }
            5 -> {
                activity.fsBtnAspectFit.requestFocus(); return
            }
            6 -> {
                PlayerManager.switchToView(activity.previewPlayerView)
                PlayerManager.player?.playWhenReady = true
            }
            else -> {
                activity.fsBtnPlayPause.requestFocus(); return
            }
        }
    }
}
