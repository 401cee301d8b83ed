/*
 * Keeps the PIN hash in "parental_prefs" and the lock flags in "page_locks". A page counts as
 * locked only when it has a PIN and its flag, so with no PIN nothing is locked. requestUnlock
 * either runs the action at once or opens the four-box dialog. Each box's PinDigitWatcher gets
 * this object, the dialog and the unlock callback, so the check and the unlock happen there.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.EditTextKeyListener
import app.ui.PinDigitWatcher
import com.teltevo.player.R
import java.security.MessageDigest

/**
 * The parental PIN (kept only as a hash under "pin") and the page locks (lock_channels,
 * lock_movies, lock_series, lock_settings). A locked page opens only after the PIN is entered.
 */
class ParentalPrefs(val context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences("parental_prefs", Context.MODE_PRIVATE)
    val pageLockPrefs: SharedPreferences = context.getSharedPreferences("page_locks", Context.MODE_PRIVATE)

    /**
     * True whenever any string is stored under "pin"; the stored value is never read back here.
     */
    val hasPin: Boolean get() = prefs.getString("pin", null) != null

    /** Saves the PIN's hash; an empty PIN removes it. */
    fun savePin(pin: String) {
        // Clearing through an empty PIN makes hasPin false, so every page then reads as unlocked.
        if (pin.isEmpty()) clearPin() else prefs.edit().putString("pin", hashPin(pin)).apply()
    }

    fun clearPin() {
        // The lock flags in "page_locks" stay, so saving a new PIN locks the same pages again.
        prefs.edit().remove("pin").apply()
    }

    /**
     * Example: lock_movies is true but no PIN is saved, so this returns false.
     */
    fun isLocked(key: String): Boolean = hasPin && pageLockPrefs.getBoolean(key, false)

    /** Runs [action] at once when the page [key] is not locked, else after the right PIN. */
    fun requestUnlock(key: String, action: () -> Any?) {
        if (!isLocked(key)) {
            action()
            return
        }
        // The wrapper fits the dialog's () -> Unit callback; the action's result is discarded.
        showPinDialog { action() }
    }

    /**
     * This and observe are the same call under other names, with the same behaviour.
     */
    fun runIfUnlocked(key: String, action: () -> Any?) = requestUnlock(key, action)
    fun observe(key: String, action: () -> Any?) = requestUnlock(key, action)

    /** Four one-digit boxes; the last digit checks the PIN (PinDigitWatcher). */
    private fun showPinDialog(onUnlock: () -> Unit) {
        val density = context.resources.displayMetrics.density
        // Converts dp to px and truncates: at density 1.5, dp(48) gives 72.
        val dp = { v: Int -> (v * density).toInt() }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(24), dp(16), dp(24), dp(8))
        }
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER }
        val errorView = TextView(context).apply {
            setTextColor(Color.parseColor("#EF4444"))
            gravity = Gravity.CENTER
            setPadding(0, dp(8), 0, 0)
        }
        val boxes = Array(4) {
            EditText(context).apply {
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                // With the length filter, each box holds at most one digit.
                filters = arrayOf(InputFilter.LengthFilter(1))
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                background = GradientDrawable().apply {
                    setColor(Color.parseColor("#1A2A3A"))
                    setStroke(2, Color.parseColor("#1E3A4A"))
                    cornerRadius = dp(8).toFloat()
                }
                layoutParams = LinearLayout.LayoutParams(dp(48), dp(56)).apply { setMargins(dp(6), 0, dp(6), 0) }
            }
        }
        boxes.forEach { row.addView(it) }
        root.addView(row)
        root.addView(errorView)
        // The dialog is built before the listeners are attached, because each PinDigitWatcher is
        // given it.
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.parental_enter_pin)
            .setView(root)
            .setNegativeButton(R.string.cancel, null)
            .create()
        boxes.forEachIndexed { i, box ->
            box.addTextChangedListener(PinDigitWatcher(box, errorView, i, boxes, this, dialog, onUnlock))
            // Each key listener gets its box's index and the whole array, so it can work across
            // the boxes.
            box.setOnKeyListener(EditTextKeyListener(box, i, boxes, 0))
        }
        // Focus is set once the dialog is shown, so typing starts in the first box.
        dialog.setOnShowListener { boxes[0].requestFocus() }
        dialog.show()
    }

    /**
     * The hash has no salt, so the same PIN always gives the same 64-character hex string (32
     * bytes, two digits each).
     */
    companion object {
        /** SHA-256 of the PIN as lower-case hex. */
        @JvmStatic
        fun hashPin(pin: String): String =
            MessageDigest.getInstance("SHA-256").digest(pin.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
    }
}
