/*
 * Opens a playlist's edit dialog when the confirm key is released on its row, first asking for the
 * PIN when the playlist is locked.
 */
package app.ui

import android.view.KeyEvent
import android.view.View
import com.teltevo.player.PlaylistManagerActivity

class PlaylistKeyListener(
    private val position: Int,
    private val item: Playlist,
    private val callback: PlaylistAdapter,
    private val activity: PlaylistManagerActivity
) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        // Reacting only to key release means the matching key-down still falls through and returns
        // false.
        if (event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            if (activity.pinManager.isPlaylistLocked(item.id)) {
                callback.showPinPrompt(item, Runnable { callback.showEditDialog(item, position) })
            } else {
                callback.showEditDialog(item, position)
            }
            return true
        }
        // Other keys are left unconsumed so focus movement keeps working.
        return false
    }
}
