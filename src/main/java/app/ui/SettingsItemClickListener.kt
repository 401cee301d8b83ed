/*
 * Opens the settings dialog or runs the action chosen by kind. Most kinds build a single-choice
 * dialog whose labels come from string resources and whose checked row is found by looking up the
 * stored SharedPreferences value in a value array. That array, the labels and a number are then
 * handed to SettingsDialogClickListener, which handles the tap. The other kinds confirm a playlist
 * resync or a channel delete, open a browser, close the activity, or list languages from
 * LanguageSettings. Each click reads the preference again, so a new dialog shows the value stored
 * at that moment.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.teltevo.player.R
import com.teltevo.player.SettingsActivity

/**
 * kind selects the branch in onClick; 0 to 16 have their own branches, and any other value opens
 * the skip-intro dialog.
 */
class SettingsItemClickListener(val kind: Int, val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activity = activity
                // The values double as row positions, so the stored value must be one of them. If
                // it is not, indexOf gives -1, which leaves no row checked.
                val labelVals = intArrayOf(0, 1, 2)
                // The else label is never reached, because the array holds only 0, 1 and 2.
                val labels = labelVals.map { v -> when (v) {
                    0 -> activity.getString(R.string.nav_live_tv)
                    1 -> activity.getString(R.string.nav_movies)
                    2 -> activity.getString(R.string.nav_tv_shows)
                    else -> activity.getString(R.string.nav_live_tv)
                } }.toTypedArray()
                // For example, a stored 2 gives idx 2, so the TV shows row is checked; a missing
                // key reads as 0, Live TV.
                val idx = labelVals.indexOf(activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("default_home_section", 0))
                MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.settings_default_home_title)
                    // The trailing number goes to SettingsDialogClickListener. The twelve list
                    // dialogs each pass a different one, from 0 to 11.
                    setSingleChoiceItems(labels, idx, SettingsDialogClickListener(activity, labelVals, labels, 6))
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
            1 -> {
                val activity = activity
                // Here the values are column counts, not positions: 3 to 6 map to rows 0 to 3, and
                // each label is the number followed by the unit string.
                val colVals = intArrayOf(3, 4, 5, 6)
                val labels = colVals.map { "$it ${activity.getString(R.string.settings_grid_columns_unit)}" }.toTypedArray()
                // Grid columns are read from grid_layout_prefs, not app_settings, with 5 as the
                // default.
                val curCols = activity.getSharedPreferences("grid_layout_prefs", Context.MODE_PRIVATE).getInt("grid_columns", 5)
                // Unlike the other dialogs, an unknown count is clamped. A stored 7 gives -1 from
                // indexOf and becomes 0, so the "3" row is checked.
                val idx = colVals.indexOf(curCols).let { if (it < 0) 0 else it }
                MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.settings_grid_columns_title)
                    setSingleChoiceItems(labels, idx, SettingsDialogClickListener(activity, colVals, labels, 9))
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
            2 -> {
                val activity = activity
                val sizeLabelVals = intArrayOf(0, 1, 2, 3)
                // Value 1 falls into else and gets the medium label.
                val labels = sizeLabelVals.map { v -> when (v) {
                    0 -> activity.getString(R.string.settings_subtitle_size_small)
                    2 -> activity.getString(R.string.settings_subtitle_size_large)
                    3 -> activity.getString(R.string.settings_subtitle_size_extra_large)
                    else -> activity.getString(R.string.settings_subtitle_size_medium)
                } }.toTypedArray()
                // With no stored size, the default 1 checks the medium row.
                val sizeIdx = sizeLabelVals.indexOf(activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("subtitle_size", 1))
                MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.settings_subtitle_size_title)
                    setSingleChoiceItems(labels, sizeIdx, SettingsDialogClickListener(activity, sizeLabelVals, labels, 4))
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
            3 -> {
                val activity = activity
                val bufLabelVals = intArrayOf(0, 1, 2)
                // Value 1 falls into else and gets the medium label; 0 is small and 2 is large.
                val labels = bufLabelVals.map { v -> when (v) {
                    0 -> activity.getString(R.string.settings_buffer_small)
                    2 -> activity.getString(R.string.settings_buffer_large)
                    else -> activity.getString(R.string.settings_buffer_medium)
                } }.toTypedArray()
                // The default of 1 checks the medium row; a stored value outside 0 to 2 leaves no
                // row checked.
                val bufIdx = bufLabelVals.indexOf(activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("stream_buffer_size", 1))
                MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.settings_buffer_size_title)
                    setSingleChoiceItems(labels, bufIdx, SettingsDialogClickListener(activity, bufLabelVals, labels, 1))
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
            4 -> {
                val activity = activity
                // Resync works only on the active playlist; without one, only a toast is shown.
                val playlist = activity.playlistManager.activePlaylist
                if (playlist == null) {
                    activity.showToast(activity.getString(R.string.settings_no_playlists))
                } else {
                    // The title is formatted with the playlist name. The positive button gives the
                    // activity, code 0 and this playlist to DialogClickListener.
                    MaterialAlertDialogBuilder(activity, 0)
                        .setTitle(activity.getString(R.string.settings_resync_title, playlist.name))
                        .setMessage(R.string.settings_resync_msg)
                        .setPositiveButton(R.string.settings_resync, DialogClickListener(activity, 0, playlist))
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
            }
            5 -> {
                val activity = activity
                // Channels are deleted only through the positive button, whose
                // DialogClickListener2 gets code 2; cancel does nothing.
                MaterialAlertDialogBuilder(activity, 0)
                    .setTitle(R.string.settings_delete_channels)
                    .setMessage(R.string.settings_delete_channels_msg)
                    .setPositiveButton(R.string.delete, DialogClickListener2(activity, 2))
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            6 -> {
                val activity = activity
                val url = activity.getString(R.string.settings_donate_url)
                // If no app can handle ACTION_VIEW, startActivity throws. Any exception is caught
                // here and turned into a no-browser toast.
                try { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                catch (e: Exception) { activity.showToast(activity.getString(R.string.error_no_browser)) }
            }
            7 -> {
                val activity = activity
                val colLabelVals = intArrayOf(0, 1, 2, 3)
                // White is value 0 and comes from else; yellow, red and blue are 1 to 3.
                val labels = colLabelVals.map { v -> when (v) {
                    1 -> activity.getString(R.string.settings_subtitle_color_yellow)
                    2 -> activity.getString(R.string.settings_subtitle_color_red)
                    3 -> activity.getString(R.string.settings_subtitle_color_blue)
                    else -> activity.getString(R.string.settings_subtitle_color_white)
                } }.toTypedArray()
                // The default 0 checks the white row.
                val colIdx = colLabelVals.indexOf(activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("subtitle_color", 0))
                MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.settings_subtitle_color_title)
                    setSingleChoiceItems(labels, colIdx, SettingsDialogClickListener(activity, colLabelVals, labels, 0))
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
            8 -> {
                val activity = activity
                val bgVals = intArrayOf(0, 1, 2)
                // Value 1, semi, comes from else; 0 is transparent and 2 is black.
                val labels = bgVals.map { v -> when (v) {
                    0 -> activity.getString(R.string.settings_subtitle_bg_transparent)
                    2 -> activity.getString(R.string.settings_subtitle_bg_black)
                    else -> activity.getString(R.string.settings_subtitle_bg_semi)
                } }.toTypedArray()
                // The default of 1 checks the semi-transparent row.
                val bgIdx = bgVals.indexOf(activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("subtitle_background", 1))
                MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.settings_subtitle_bg_title)
                    setSingleChoiceItems(labels, bgIdx, SettingsDialogClickListener(activity, bgVals, labels, 2))
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
            9 -> {
                val activity = activity
                val posVals = intArrayOf(0, 1, 2)
                // Bottom is value 0 and comes from else; 1 is center and 2 is top.
                val labels = posVals.map { v -> when (v) {
                    1 -> activity.getString(R.string.settings_subtitle_pos_center)
                    2 -> activity.getString(R.string.settings_subtitle_pos_top)
                    else -> activity.getString(R.string.settings_subtitle_pos_bottom)
                } }.toTypedArray()
                // The default of 0 checks the bottom row.
                val posIdx = posVals.indexOf(activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("subtitle_position", 0))
                MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.settings_subtitle_position_title)
                    setSingleChoiceItems(labels, posIdx, SettingsDialogClickListener(activity, posVals, labels, 5))
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
            10 -> {
                val activity = activity
                val strokeVals = intArrayOf(0, 1, 2, 3)
                // Value 0 is none, 1 thin and 3 thick, and value 2 falls into else as normal.
                val labels = strokeVals.map { v -> when (v) {
                    1 -> activity.getString(R.string.settings_subtitle_stroke_thin)
                    3 -> activity.getString(R.string.settings_subtitle_stroke_thick)
                    0 -> activity.getString(R.string.settings_subtitle_stroke_none)
                    else -> activity.getString(R.string.settings_subtitle_stroke_normal)
                } }.toTypedArray()
                // The default of 2 checks the normal row.
                val strokeIdx = strokeVals.indexOf(activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("subtitle_stroke", 2))
                MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.settings_subtitle_stroke_title)
                    setSingleChoiceItems(labels, strokeIdx, SettingsDialogClickListener(activity, strokeVals, labels, 3))
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
            11 -> {
                val activity = activity
                val strokeColorVals = intArrayOf(0, 1, 2, 3)
                // These labels are listed by hand, so their order must match the values: 0 black,
                // 1 red, 2 blue, 3 yellow.
                val labels = arrayOf(activity.getString(R.string.color_black), activity.getString(R.string.color_red), activity.getString(R.string.color_blue), activity.getString(R.string.color_yellow))
                // The default of 0 checks black.
                val strokeColorIdx = strokeColorVals.indexOf(activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("subtitle_stroke_color", 0))
                MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(activity.getString(R.string.settings_subtitle_stroke_color_title))
                    setSingleChoiceItems(labels, strokeColorIdx, SettingsDialogClickListener(activity, strokeColorVals, labels, 8))
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
            12 -> {
                val activity = activity
                val fontVals = intArrayOf(0, 1, 2, 3)
                // Normal is value 0 and comes from else; 1 is bold, 2 italic and 3 extra bold.
                val labels = fontVals.map { v -> when (v) {
                    1 -> activity.getString(R.string.settings_subtitle_font_bold)
                    2 -> activity.getString(R.string.settings_subtitle_font_ital)
                    3 -> activity.getString(R.string.settings_subtitle_font_extra_bold)
                    else -> activity.getString(R.string.settings_subtitle_font_normal)
                } }.toTypedArray()
                // The default of 0 checks the normal row.
                val fontIdx = fontVals.indexOf(activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("subtitle_font", 0))
                MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.settings_subtitle_font_title)
                    setSingleChoiceItems(labels, fontIdx, SettingsDialogClickListener(activity, fontVals, labels, 7))
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
            13 -> {
                val activity = activity
                // Finishing and then passing 0, 0 to overridePendingTransition closes the screen
                // with no exit animation.
                activity.finish()
                @Suppress("DEPRECATION")
                activity.overridePendingTransition(0, 0)
            }
            14 -> {
                val activity = activity
                // This uses a fixed link instead of a resource, with the same no-browser toast on
                // failure.
                try { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/z.apk"))) }
                catch (e: Exception) { activity.showToast(activity.getString(R.string.error_no_browser)) }
            }
            15 -> {
                val activity = activity
                // Each language is a triple. The label shows the third part, two spaces, then the
                // second part, and the first part is compared with the selected language.
                val languages = LanguageSettings.languages
                val labels = languages.map { lang -> "${lang.third}  ${lang.second}" }.toTypedArray()
                // checkedItem stays -1 when no language matches, so no row is checked.
                var checkedItem = -1
                for ((index, lang) in languages.withIndex()) {
                    if (lang.first == LanguageSettings.getSelectedLanguage(activity)) { checkedItem = index; break }
                }
                MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.settings_select_language)
                    // This listener is built from the language list and the activity rather than
                    // from a value array and a code.
                    setSingleChoiceItems(labels, checkedItem, DialogClickListener(languages, activity))
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
            16 -> {
                val activity = activity
                val fitVals = intArrayOf(0, 1, 2)
                // Full is value 0 and comes from else; 1 is crop and 2 is fit width.
                val labels = fitVals.map { v -> when (v) {
                    1 -> activity.getString(R.string.settings_video_fit_crop)
                    2 -> activity.getString(R.string.settings_video_fit_fit_width)
                    else -> activity.getString(R.string.settings_video_fit_full)
                } }.toTypedArray()
                // The default of 1 checks the crop row.
                val fitIdx = fitVals.indexOf(activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("video_fit_mode", 1))
                MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.settings_video_fit_title)
                    setSingleChoiceItems(labels, fitIdx, SettingsDialogClickListener(activity, fitVals, labels, 10))
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
            else -> {
                val activity = activity
                // The values are seconds. Row 0 uses the off label, and the others format the
                // number into the seconds string, for example 30 seconds.
                val vals = intArrayOf(0, 15, 30, 60, 90)
                val labels = vals.map { v -> if (v == 0) activity.getString(R.string.settings_skip_intro_off) else activity.getString(R.string.settings_skip_intro_seconds, v) }.toTypedArray()
                // A stored value not in the list, such as 45, gives -1 and is clamped to 0, so Off
                // is checked. The preference is read again for each element tested.
                val idx = vals.indexOfFirst { it == activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("skip_intro_seconds", 0) }.let { if (it < 0) 0 else it }
                MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.settings_skip_intro_title)
                    setSingleChoiceItems(labels, idx, SettingsDialogClickListener(activity, vals, labels, 11))
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
        }
    }
}
