package app.ui

import android.view.View
import android.widget.TextView
import app.player.ui.ButtonActionListener
import com.google.android.material.button.MaterialButton
import com.teltevo.player.R
import com.teltevo.player.SettingsActivity

// Shows or hides the notification indicator and wires up the button when one is present.
fun SettingsActivity.updateNotify(indicator: View, enabled: Int, notifyOffset: String?, button: MaterialButton) {
    // Only 1 counts as enabled. Any other value hides the indicator and removes the end chevron.
    indicator.visibility = if (enabled == 1) View.VISIBLE else View.GONE
    val row2 = findViewById<TextView?>(notifyRowId)
    if (row2 != null) {
        val drawables = row2.compoundDrawablesRelative // [start, top, end, bottom]
        val startCompoundDrawable = drawables[0]
        if (enabled == 1) {
            // mutate() gives this copy its own state, so later changes do not reach other
            // drawables from the same resource.
            val d = resources.getDrawable(R.drawable.ic_chevron_right_black_24dp, theme).mutate()
            val s = dp(12)
            // setCompoundDrawablesRelative draws with the bounds already set, so a 12 dp square is
            // applied first.
            d.setBounds(0, 0, s, s)
            row2.setCompoundDrawablesRelative(startCompoundDrawable, null, d, null)
        } else {
            row2.setCompoundDrawablesRelative(startCompoundDrawable, null, null, null)
        }
    }
    if (enabled == 1) {
        // notifyOffset must be non-null when enabled is 1. An empty offset attaches no listener
        // and leaves any earlier one on the button.
        if (notifyOffset!!.isNotEmpty()) {
            button.setOnClickListener(ButtonActionListener(indicator, row2, this, notifyOffset, 3))
        }
    }
}

/** The update check's hand-over to [updateNotify] (UpdateCheckCoroutine calls it by this name). */
fun UpdateNotifyCoroutine(indicator: View, enabled: Int, downloadUrl: String?, activity: SettingsActivity, button: MaterialButton) =
    activity.updateNotify(indicator, enabled, downloadUrl, button)
