/*
 * Closes the soft keyboard when a search field fires its IME search or done action. Kinds 0 and 1
 * serve the channel and category search fields of the channel list, and any other kind serves the
 * replay search field.
 */
package app.ui

import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.ReplayActivity

class SearchEditorActionListener(
    private val owner: ActivityHolder,
    private val kind: Int,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // 3 = IME search action, 6 = IME done action
        when (this.kind) {
            0 -> {
                val activity = this.owner as ChannelListActivity
                // Returning true consumes the action; any other action id falls through to false,
                // so default handling applies.
                if (actionId == 3 || actionId == 6) {
                    val editText: EditText = activity.etSearchChannel
                    activity.hideKeyboard(editText)
                    return true
                }
            }
            1 -> {
                val activity = this.owner as ChannelListActivity
                if (actionId == 3 || actionId == 6) {
                    val editText: EditText = activity.etSearchCategory
                    activity.hideKeyboard(editText)
                    return true
                }
            }
            else -> {
                // The owner is cast by kind, so an owner of the wrong activity type throws
                // ClassCastException.
                val activity = this.owner as ReplayActivity
                if (actionId == 3 || actionId == 6) {
                    val editText: EditText = activity.etSearch
                    activity.hideKeyboard(editText)
                    return true
                }
            }
        }
        return false
    }
}
