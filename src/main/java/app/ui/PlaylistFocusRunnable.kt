/*
 * Scrolls the playlist list to pos and then focuses that row. Mode 0 scrolls and posts a mode 1
 * run, since the row may have no view holder until the scroll is laid out. Mode 1 only focuses,
 * and does nothing if the row is still unbound.
 */
package app.ui

import com.teltevo.player.PlaylistManagerActivity

class PlaylistFocusRunnable(
    private val activity: PlaylistManagerActivity,
    private val pos: Int,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                activity.recyclerView.scrollToPosition(pos)
                activity.recyclerView.post(PlaylistFocusRunnable(activity, pos, 1))
            }
            else -> {
                activity.recyclerView.findViewHolderForAdapterPosition(pos)?.itemView?.requestFocus()
            }
        }
    }
}
