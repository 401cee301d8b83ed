/*
 * Each PIN box has one watcher that restyles the box as filled or empty and clears the error line
 * on every edit. When a digit is typed, it moves focus to the next box. The watcher on the last
 * box joins all four boxes and compares the hash of the result with the hash stored under "pin". A
 * match dismisses the dialog and then runs onUnlock. A mismatch empties the boxes and shows the
 * wrong-PIN message.
 */
package app.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.teltevo.player.R
import app.prefs.ParentalPrefs

// TextWatcher that auto-advances focus to the next PIN box, verifies when complete
class PinDigitWatcher(
    private val digitBox: EditText,
    private val errorView: TextView,
    private val index: Int,
    private val pinBoxes: Array<EditText>,
    private val prefs: ParentalPrefs,
    private val dialog: AlertDialog,
    private val onUnlock: () -> Unit
) : TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val filled = !(s.isNullOrEmpty())
        val bgColor = if (filled) "#0D2A3A" else "#1A2A3A"
        val strokeColor = if (filled) "#00D9FF" else "#1E3A4A"
        (digitBox.background as? GradientDrawable)?.apply {
            setColor(Color.parseColor(bgColor))
            setStroke(2, Color.parseColor(strokeColor))
        }
        errorView.text = ""
        // Only a one-character result moves on, so deleting a digit restyles the box but leaves
        // focus where it is.
        if (s?.length == 1) {
            if (index < 3) {
                pinBoxes[index + 1].requestFocus()
            } else {
                val entered = pinBoxes.joinToString("") { it.text.toString() }
                // If an earlier box is still empty, the joined string is shorter than four, so
                // nothing is checked. For example, with box 1 empty it has three characters.
                if (entered.length == 4) {
                    val storedHash = prefs.prefs.getString("pin", null)
                    // With no stored hash, no entry can unlock. Only digits are hashed, capped at
                    // four.
                    val ok = storedHash != null && storedHash == ParentalPrefs.hashPin(
                        entered.filter { it.isDigit() }.take(4)
                    )
                    if (ok) {
                        dialog.dismiss()
                        onUnlock()
                    } else {
                        // On a wrong PIN all four boxes are emptied and entry restarts at the
                        // first box. Each clear resets the error line, so the message comes after.
                        for (i in 0 until 4) pinBoxes[i].text?.clear()
                        pinBoxes[0].requestFocus()
                        errorView.text = prefs.context.getString(R.string.parental_wrong_pin)
                    }
                }
            }
        }
    }
}
