/*
 * Closes the soft keyboard for one of MoviesActivity's two search fields when the search or done
 * IME action fires; fieldType 0 means the category field, and any other value means the movie
 * field.
 */
package app.ui

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.teltevo.player.MoviesActivity

class SearchEditorActionListener2(
    private val activity: MoviesActivity,
    private val fieldType: Int
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when (fieldType) {
            0 -> {
                // Returning true consumes the action, while other actions return false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    activity.hideKeyboard(activity.etSearchCategory)
                    true
                } else false
            }
            else -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    activity.hideKeyboard(activity.etSearchMovie)
                    true
                } else false
            }
        }
    }
}
