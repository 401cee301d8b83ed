/*
 * Stores a chosen subtitle option as an Int in the "app_settings" preferences. It is used as a
 * callback that receives the index of the picked item, and settingType decides which preference
 * key the value goes under.
 */
package app.ui

import android.content.Context
import androidx.core.content.edit
import com.teltevo.player.SeriesDetailsActivity

/** Saves selected subtitle setting to SharedPreferences */
class SubtitleSettingSaver(
    private val activity: SeriesDetailsActivity,
    private val items: List<Pair<Number, Any?>>,
    private val settingType: Int,
) : (Int) -> Unit {
    override fun invoke(index: Int): Unit {
        // The pair's Number is converted with toInt, which drops any fraction, so 1.5 is stored as
        // 1. An index outside items throws.
        val value = items[index].first.toInt()
        // settingType selects the preference key the chosen value is stored under
        val key = when (settingType) {
            0 -> "subtitle_size"
            1 -> "subtitle_color"
            2 -> "subtitle_background"
            3 -> "subtitle_stroke"
            4 -> "subtitle_stroke_color"
            5 -> "subtitle_font"
            else -> "subtitle_position"
        }
        // The KTX edit block applies the change asynchronously by default.
        activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit { putInt(key, value) }
    }

}
