/*
 * Recolors a settings tab's text and its start compound drawable on focus change, using one opaque
 * color when focused and another when not; v must be a TextView.
 */
package app.ui

import android.graphics.PorterDuff
import android.view.View
import android.widget.TextView
import com.teltevo.player.SettingsActivity

class SettingsFocusColorListener(private val tabIndex: Int, private val activity: SettingsActivity) : View.OnFocusChangeListener {

        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (tabIndex == activity.w0) return  // the selected tab keeps its own colors
            val color = if (hasFocus) 0xFFCCDDFF.toInt() else 0xFF7788AA.toInt()
            val tv = v as TextView
            tv.setTextColor(color)
            val icon = tv.compoundDrawablesRelative[0]
            // With no start drawable only the text changes.
            icon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }
