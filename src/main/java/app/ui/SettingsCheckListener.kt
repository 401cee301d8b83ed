/*
 * Each listener is built with a fixed kind, and each kind handles a single toggle. Most kinds
 * store the checked state as a boolean in app_settings, and some also apply the change at once:
 * the screen-on window flag or the subtitle style. Kind 4 writes to channel_storage_prefs only
 * when unchecked and otherwise just re-enables the cache spinner. Any kind other than 0 to 8 does
 * nothing.
 */
package app.ui

import android.content.Context
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.teltevo.player.R
import com.teltevo.player.SettingsActivity

/**
 * Checked-change listeners for the Settings screen toggles, one setting per kind.
 */
class SettingsCheckListener(val target: KeyEvent.Callback, val kind: Int) :
    CompoundButton.OnCheckedChangeListener {
    /**
     * Kinds 0 to 8 need target to be a SettingsActivity; a mismatch throws ClassCastException at
     * the cast.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> (target as SettingsActivity).getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("show_watched_indicator", isChecked).apply()

            1 -> (target as SettingsActivity).getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("show_ratings_badge", isChecked).apply()

            2 -> (target as SettingsActivity).getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("confirm_exit", isChecked).apply()

            3 -> {
                val activity = target as SettingsActivity
                activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                    .putBoolean("keep_screen_on_browsing", isChecked).apply()
                // The flag is applied to this window at once, besides being saved for later
                // screens.
                if (isChecked) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

            4 -> {
                val activity = target as SettingsActivity
                // Unchecking stores a TTL of -1 and resets the spinner to index 0, then disables
                // it. Checking writes no TTL, so -1 stays stored until something else writes
                // cache_ttl_ms.
                if (!isChecked) {
                    activity.getSharedPreferences("channel_storage_prefs", Context.MODE_PRIVATE).edit()
                        .putLong("cache_ttl_ms", -1L).apply()
                    activity.spinnerCacheTtl.setSelection(0)
                    activity.spinnerCacheTtl.isEnabled = false
                    activity.showToast(activity.getString(R.string.streaming_cache_duration_infinite_note))
                } else {
                    activity.spinnerCacheTtl.isEnabled = true
                    activity.showToast(activity.getString(R.string.streaming_cache_duration_restored_note))
                }
            }

            5 -> {
                val activity = target as SettingsActivity
                activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                    .putBoolean("subtitle_bold", isChecked).apply()
                // apply() updates the in-memory preferences at once, so a read of app_settings
                // inside applySubtitleStyle already sees the new value.
                activity.applySubtitleStyle()
            }

            6 -> {
                val activity = target as SettingsActivity
                activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                    .putBoolean("subtitle_italic", isChecked).apply()
                // Same order as kind 5: store first, then restyle.
                activity.applySubtitleStyle()
            }

            // Kinds 7 and 8 only store the value; nothing here applies it.
            7 -> (target as SettingsActivity).getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("auto_play_next_episode", isChecked).apply()

            8 -> (target as SettingsActivity).getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("remember_volume", isChecked).apply()

            else -> Unit
        }
    }
}
