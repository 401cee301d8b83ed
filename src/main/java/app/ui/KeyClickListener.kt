/*
 * Turns D-pad presses into actions for the screen selected by type, with ref cast to the object
 * that branch expects. Types 0, 2, 3, 5 and the default branch act on key release. Types 1 and 6
 * act on key press, and type 4 does not check the action. Returning true consumes the event. Every
 * path that does not act reaches the final false, so the key keeps its default handling.
 */
package app.ui

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.google.android.material.button.MaterialButton
import com.teltevo.player.AddPlaylistActivity
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.ReplayActivity
import com.teltevo.player.SeriesDetailsActivity

/**
 * D-Pad KEYCODE_DPAD_CENTER / KEYCODE_ENTER handler consolidated.
 * AddPlaylistActivity 0 | ChannelListActivity 1 | CardViewHolder2 2 |
 * PlaylistManagerActivity 3 | ReplayActivity 4 | PlaylistViewHolder 5 |
 * SeriesDetailsActivity 6 | SettingsActivity otherwise
 */
class KeyClickListener(private val type: Int, private val ref: Any) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Center and Enter both count as a select press. Type 1 ignores this flag and reacts to
        // DPAD_RIGHT instead.
        val isDpad = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
        when (type) {
            0 -> { // AddPlaylistActivity
                if (event.action == KeyEvent.ACTION_UP && isDpad) { (ref as MaterialButton).performClick(); return true }
            }
            1 -> { // ChannelListActivity
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    val a = ref as ChannelListActivity
                    val ch = a.getCurrentChannel()
                    if (ch != null) {
                        val list = a.getFilteredChannels()
                        var pos = -1
                        // Keeps the first index whose id matches the current channel. For example,
                        // with the channel third in the list, pos becomes 2. If the channel is not
                        // in the filtered list, pos stays -1 and the key is not consumed.
                        list.forEachIndexed { i, c -> if (pos < 0 && c.id == ch.id) { pos = i } }
                        if (pos >= 0) { a.scrollToChannel(pos); return true }
                    }
                }
            }
            2 -> { // CardViewHolder2
                if (event.action == KeyEvent.ACTION_UP && isDpad) { (ref as CardViewHolder2).cardView.performClick(); return true }
            }
            3 -> { // PlaylistManagerActivity
                // Opens the add-playlist screen, using the activity as the context.
                if (event.action == KeyEvent.ACTION_UP && isDpad) { val a = ref as PlaylistManagerActivity; a.startActivity(Intent(a, AddPlaylistActivity::class.java)); return true }
            }
            4 -> { // ReplayActivity
                val a = ref as ReplayActivity
                if (isDpad) { a.enterFullscreen(); return true }
            }
            5 -> { // PlaylistViewHolder
                if (event.action == KeyEvent.ACTION_UP && isDpad) { (ref as PlaylistViewHolder).card.performClick(); return true }
            }
            6 -> { // SeriesDetailsActivity
                val a = ref as SeriesDetailsActivity
                // Checks in priority order: a locked screen only shows the unlock button;
                // otherwise the controls toggle between shown and hidden.
                if (event.action == KeyEvent.ACTION_DOWN && isDpad) {
                    when {
                        a.getScreenLocked() -> a.showUnlockButton()
                        a.getControlsVisible() -> a.hideControls()
                        else -> a.showControls()
                    }
                    return true
                }
            }
            else -> { // SettingsActivity
                // Any other type treats ref as a View and clicks it.
                if (event.action == KeyEvent.ACTION_UP && isDpad) { (ref as View).performClick(); return true }
            }
        }
        return false
    }
}
