/*
 * Validates the PIN fields on click and either removes the stored PIN, reports an error, or saves
 * a new four-digit PIN. After a removal or a save it refreshes the label and notifies the
 * activity.
 */
package app.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.prefs.ParentalPrefs
import com.teltevo.player.R
import com.teltevo.player.SettingsActivity

class PinSetupClickListener(
    private val pinInput: EditText,
    private val pinConfirmInput: EditText,
    private val pinStore: ParentalPrefs,
    private val statusText: TextView,
    private val activity: SettingsActivity,
    private val pinLabel: TextView,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Non-digits are dropped before the checks, so "12a3" becomes "123" and fails the length
        // test.
        val pin = pinInput.text.toString().filter { it.isDigit() }
        val confirm = pinConfirmInput.text.toString().filter { it.isDigit() }

        when {
            // Checked first, so an empty PIN removes the stored one whatever the confirmation
            // holds.
            pin.isEmpty() -> {
                // Empty = remove PIN
                pinStore.savePin("")
                SettingsActivity.updatePinLabel(pinStore, pinLabel, activity)
                statusText.setTextColor(0xFF22C55E.toInt())
                statusText.text = activity.getString(R.string.pin_removed)
                activity.onPinSaved("")
            }

            pin.length != 4 -> {
                statusText.setTextColor(0xFFEF4444.toInt())
                statusText.text = activity.getString(R.string.pin_must_be_4_digits)
            }

            pin != confirm -> {
                statusText.setTextColor(0xFFEF4444.toInt())
                statusText.text = activity.getString(R.string.pin_does_not_match)
                // Only the confirmation is cleared on a mismatch, leaving the first entry to
                // retype against.
                pinConfirmInput.text?.clear()
            }

            else -> {
                pinStore.savePin(pin)
                SettingsActivity.updatePinLabel(pinStore, pinLabel, activity)
                statusText.setTextColor(0xFF22C55E.toInt())
                statusText.text = activity.getString(R.string.pin_set_successfully)
                // Both fields are cleared only after a successful save.
                pinInput.text?.clear()
                pinConfirmInput.text?.clear()
                activity.onPinSaved(pin)
            }
        }
    }
}
