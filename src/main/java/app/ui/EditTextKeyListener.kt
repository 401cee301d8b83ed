/*
 * Handles key presses for two kinds of screens, chosen by mode. Modes 0 and 1 serve a row of
 * EditText boxes, held as an array or as an ArrayList, where source is the box at index pos. Any
 * other mode treats source as a SettingsActivity and extra as the row's TextView. It selects item
 * pos on Enter or D-pad center, and on D-pad right it also moves focus to the view named by
 * nextFocusRightId.
 */
package app.ui

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.SettingsActivity

class EditTextKeyListener(
    private val source: KeyEvent.Callback,
    private val pos: Int,
    private val extra: Any?,
    private val mode: Int
) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        when (mode) {
            0 -> {
                val edit = source as EditText
                val others = extra as Array<EditText>
                // Only key-down counts, so one press clears one box. Example: Delete in an empty
                // box 3 focuses box 2 and clears it. Box 0 has nowhere to go, and a non-empty box
                // returns false so the EditText deletes its own text.
                return if (
                    event.action == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_DEL &&
                    edit.text.isEmpty() &&
                    pos > 0
                                    ) {
                    others[pos - 1].requestFocus()
                    others[pos - 1].text?.clear()
                    true
                }
                else {
                    false
                }
            }
            1 -> {
                val edit = source as EditText
                val others = extra as ArrayList<EditText>
                val c0 = PlaylistManagerActivity.ZERO_INIT
                return if (
                    event.action == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_DEL &&
                    edit.text.isEmpty() &&
                    pos > 0
                                    ) {
                    others[pos - 1].requestFocus()
                    others[pos - 1].text?.clear()
                    true
                }
                else {
                    false
                }
            }
            else -> {
                val activity = source as SettingsActivity
                val currentTv = extra as TextView
                // Only key-up is handled; every key-down returns false and goes on to default
                // handling.
                if (event.action == KeyEvent.ACTION_UP) {
                    return when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            activity.selectItem(pos)
                            val nextId = currentTv.nextFocusRightId
                            if (nextId != View.NO_ID) {
                                val nextView = activity.findViewById<View>(nextId)
                                if (nextView != null) {
                                    nextView.requestFocus()
                                    // Focus is requested now, and a DelayedFocusRunnable with mode
                                    // 1 is also posted to the same view.
                                    nextView.post(DelayedFocusRunnable(nextView, 1))
                                }
                            }
                            // Right is consumed even when there is no next view to focus.
                            true
                        }
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            activity.selectItem(pos)
                            true
                        }
                        else -> false
                    }
                }
                return false
            }
        }
    }
}
