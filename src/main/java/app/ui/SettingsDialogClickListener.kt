/*
 * Saves the choice from a settings list dialog. The tapped index picks an int from valueArray, and
 * that int is written to SharedPreferences under one key per kind. The matching label from
 * labelArray is then shown on the activity's row, and the dialog closes. The three constructor
 * values are untyped and each branch casts them, so for kinds 0 to 11 the caller must pass a
 * SettingsActivity, an IntArray and an Array<String> aligned by index; a value of the wrong type
 * fails with a cast exception when the user taps.
 */
package app.ui

import android.content.DialogInterface
import com.teltevo.player.SettingsActivity

/**
 * Click listener shared by the SettingsActivity list pickers.
 * [kind] selects which setting the picked value is saved to; the last kind
 * belongs to the activation dialog.
 */
class SettingsDialogClickListener(
    private val target: Any,
    private val valueArray: Any,
    private val labelArray: Any,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    /**
     * The tapped row's index is read from both arrays, so each array must hold at least as many
     * entries as the dialog shows rows, or the read throws.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            // Subtitle color. This and the other subtitle kinds (2, 3, 4, 5, 7 and 8) call
            // applySettings after saving, while kinds 1, 6, 9, 10 and 11 only save and relabel.
            0 -> {
                val activity = target as SettingsActivity
                val colorValues = valueArray as IntArray
                val colorLabels = labelArray as Array<String>
                val selectedColor = colorValues[which]
                // Mode 0 is Context.MODE_PRIVATE. apply() updates the in-memory preferences at
                // once and writes to disk in the background, so applySettings, called next, can
                // already read the new value.
                activity.getSharedPreferences("app_settings", 0).edit().putInt("subtitle_color", selectedColor).apply()
                activity.tvSubtitleColorValue.text = colorLabels[which]
                activity.applySettings()
                dialog.dismiss()
            }
            // Stream buffer size is stored and labelled only; applySettings is not called here.
            1 -> {
                val activity = target as SettingsActivity
                val bufferValues = valueArray as IntArray
                val bufferLabels = labelArray as Array<String>
                val selectedBuffer = bufferValues[which]
                activity.getSharedPreferences("app_settings", 0).edit().putInt("stream_buffer_size", selectedBuffer).apply()
                activity.tvBufferSizeValue.text = bufferLabels[which]
                dialog.dismiss()
            }
            // Subtitle background follows the same flow as kind 0, under its own key.
            2 -> {
                val activity = target as SettingsActivity
                val bgValues = valueArray as IntArray
                val bgLabels = labelArray as Array<String>
                val selectedBg = bgValues[which]
                activity.getSharedPreferences("app_settings", 0).edit().putInt("subtitle_background", selectedBg).apply()
                activity.tvSubtitleBgValue.text = bgLabels[which]
                activity.applySettings()
                dialog.dismiss()
            }
            // Subtitle stroke follows the same flow as kind 0.
            3 -> {
                val activity = target as SettingsActivity
                val strokeValues = valueArray as IntArray
                val strokeLabels = labelArray as Array<String>
                val selectedStroke = strokeValues[which]
                activity.getSharedPreferences("app_settings", 0).edit().putInt("subtitle_stroke", selectedStroke).apply()
                activity.tvSubtitleStrokeValue.text = strokeLabels[which]
                activity.applySettings()
                dialog.dismiss()
            }
            // Subtitle size follows the same flow as kind 0.
            4 -> {
                val activity = target as SettingsActivity
                val sizeValues = valueArray as IntArray
                val sizeLabels = labelArray as Array<String>
                val selectedSize = sizeValues[which]
                activity.getSharedPreferences("app_settings", 0).edit().putInt("subtitle_size", selectedSize).apply()
                activity.tvSubtitleSizeValue.text = sizeLabels[which]
                activity.applySettings()
                dialog.dismiss()
            }
            // Subtitle position follows the same flow as kind 0.
            5 -> {
                val activity = target as SettingsActivity
                val posValues = valueArray as IntArray
                val posLabels = labelArray as Array<String>
                val selectedPos = posValues[which]
                activity.getSharedPreferences("app_settings", 0).edit().putInt("subtitle_position", selectedPos).apply()
                activity.tvSubtitlePosValue.text = posLabels[which]
                activity.applySettings()
                dialog.dismiss()
            }
            // Default home section is saved and labelled without calling applySettings.
            6 -> {
                val activity = target as SettingsActivity
                val homeValues = valueArray as IntArray
                val homeLabels = labelArray as Array<String>
                val selectedHome = homeValues[which]
                activity.getSharedPreferences("app_settings", 0).edit().putInt("default_home_section", selectedHome).apply()
                activity.tvHomeSectionValue.text = homeLabels[which]
                dialog.dismiss()
            }
            // Subtitle font follows the same flow as kind 0.
            7 -> {
                val activity = target as SettingsActivity
                val fontValues = valueArray as IntArray
                val fontLabels = labelArray as Array<String>
                val selectedFont = fontValues[which]
                activity.getSharedPreferences("app_settings", 0).edit().putInt("subtitle_font", selectedFont).apply()
                activity.tvSubtitleFontValue.text = fontLabels[which]
                activity.applySettings()
                dialog.dismiss()
            }
            // Subtitle stroke color follows the same flow as kind 0.
            8 -> {
                val activity = target as SettingsActivity
                val strokeColorValues = valueArray as IntArray
                val strokeColorLabels = labelArray as Array<String>
                val selectedStrokeColor = strokeColorValues[which]
                activity.getSharedPreferences("app_settings", 0).edit().putInt("subtitle_stroke_color", selectedStrokeColor).apply()
                activity.tvSubtitleStrokeColorValue.text = strokeColorLabels[which]
                activity.applySettings()
                dialog.dismiss()
            }
            // The grid choice writes to two files. The raw value goes to grid_columns in
            // grid_layout_prefs, and a copy clamped to the range 3 to 5 goes to movie_grid_columns
            // in app_settings. For example, picking 2 stores 2 and 3, and picking 6 stores 6 and
            // 5.
            9 -> {
                val activity = target as SettingsActivity
                val gridValues = valueArray as IntArray
                val gridLabels = labelArray as Array<String>
                activity.getSharedPreferences("grid_layout_prefs", 0).edit().putInt("grid_columns", gridValues[which]).apply()
                val selectedGridColumns = gridValues[which]
                activity.getSharedPreferences("app_settings", 0).edit().putInt("movie_grid_columns", selectedGridColumns.coerceIn(3, 5)).apply()
                activity.tvGridColumnsValue.text = gridLabels[which]
                dialog.dismiss()
            }
            // Video fit mode is stored and labelled only.
            10 -> {
                val activity = target as SettingsActivity
                val videoFitValues = valueArray as IntArray
                val videoFitLabels = labelArray as Array<String>
                val selectedVideoFit = videoFitValues[which]
                activity.getSharedPreferences("app_settings", 0).edit().putInt("video_fit_mode", selectedVideoFit).apply()
                activity.tvVideoFitValue.text = videoFitLabels[which]
                dialog.dismiss()
            }
            // Skip intro seconds are stored and labelled only.
            11 -> {
                val activity = target as SettingsActivity
                val skipValues = valueArray as IntArray
                val skipLabels = labelArray as Array<String>
                val selectedSkip = skipValues[which]
                activity.getSharedPreferences("app_settings", 0).edit().putInt("skip_intro_seconds", selectedSkip).apply()
                activity.tvSkipIntroValue.text = skipLabels[which]
                dialog.dismiss()
            }
            else -> {
                // Any kind outside 0 to 11 takes this activation path. Here the three values must
                // be an ActivationDialog, a MainMenuAction and an InitAction, and the tapped index
                // is ignored.
                val activation = target as ActivationDialog
                val callback = valueArray as MainMenuAction
                val initAction = labelArray as InitAction
                // The activation's dialog reference is cleared before activate runs. This branch
                // does not call dismiss itself.
                activation.dialog = null
                activation.activate(callback, initAction)
            }
        }
    }
}
