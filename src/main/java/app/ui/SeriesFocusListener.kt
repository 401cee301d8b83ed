package app.ui

import android.view.View
import com.teltevo.player.SeriesDetailsActivity

/**

 * Shows the player controls when a view gains focus; modes 1 and above 2 also

 * dim the speed label while unfocused.

 */

class SeriesFocusListener(

    val mode: Int,

    val activity: SeriesDetailsActivity

) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {

        // Only modes 1 and above 2 apply this alpha to fsTvSpeed, giving 0.75 while unfocused.
        val alpha = if (hasFocus) 1.0f else 0.75f

        // Losing focus never hides the controls in any mode; it only dims the speed label.
        when (mode) {

            0 -> {

                if (hasFocus) activity.showControls()

            }

            1 -> {

                activity.fsTvSpeed.setAlpha(alpha)

                if (hasFocus) activity.showControls()

            }

            2 -> {

                if (hasFocus) activity.showControls()

            }

            else -> {

                activity.fsTvSpeed.setAlpha(alpha)

                if (hasFocus) activity.showControls()

            }

        }

    }

}
