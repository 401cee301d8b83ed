package app.ui

import android.content.Context
import com.teltevo.player.SeriesDetailsActivity

/**

 * Int callback for the series screen: modes 0 and 1 seek, mode 2 sets the resize mode,

 * any other mode stores the subtitle bold/italic style.

 */

class SeriesDetailsCallback(

    val mode: Int,

    val activity: SeriesDetailsActivity

) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {

        // Any non-Int argument throws ClassCastException here, whatever the mode.
        val i = p1 as Int

        when (mode) {

            0 -> {

                val percent = i

                activity.seekToPercent(percent)

            }

            1 -> {

                val percent = i

                activity.seekToPercent(percent)

            }

            2 -> { // Aspect

                activity.resizeMode = i

                activity.updateAspectRatio()

            }

            else -> { // Subtitle style

                // Style codes: 1 bold, 2 italic, 3 both, anything else neither. For example, 3
                // stores true under both keys.
                val bold = (i == 1 || i == 3)

                activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

                    .edit().putBoolean("subtitle_bold", bold).apply()

                val italic = (i == 2 || i == 3)

                activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

                    .edit().putBoolean("subtitle_italic", italic).apply()

            }

        }

        // Unit is returned only to satisfy the (Any?) -> Any signature.
        return Unit

    }

}
