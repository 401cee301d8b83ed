/*
 * Checks a PIN entered for one playlist against the value stored under pin_<id> in pinManager's
 * preferences.
 */
package app.ui

import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.R
import com.teltevo.player.PlaylistManagerActivity
import kotlinx.coroutines.launch

class PlaylistPinChecker(
    var activity: PlaylistManagerActivity,
    var item: Playlist,
    var onDismiss: () -> Unit,
    var host: PlaylistManagerActivity
) {
    operator fun invoke(enteredPin: String, tvErr: TextView, dismiss: () -> Unit) {
        val notSet = activity.getString(R.string.pin_not_set_yet)
        val pinManager = activity.pinManager
        val stored = pinManager.prefs.getString("pin_${item.id}", null)
        // With no PIN stored, the error view shows the not-set message and the check is handed to
        // host.PlaylistPinCheck, launched in the activity's lifecycle scope.
        if (stored == null) {
            tvErr.text = notSet
            activity.lifecycleScope.launch { host.PlaylistPinCheck(item, dismiss, onDismiss, tvErr, enteredPin) }
            return
        }
        // A match calls dismiss first, then onDismiss; a mismatch calls neither and only shows the
        // wrong-PIN error.
        if (enteredPin == stored) { dismiss(); onDismiss() } else tvErr.text = activity.getString(R.string.wrong_pin)
    }

    /** The PIN digit watcher's form; [onSuccess] closes the prompt. */
    fun verify(enteredPin: String, tvErr: TextView, onSuccess: Function0<*>) = invoke(enteredPin, tvErr) { onSuccess() }
}
