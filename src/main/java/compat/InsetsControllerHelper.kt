package compat

import android.view.WindowInsetsController
import androidx.annotation.RequiresApi

/** API 30+ system bar behaviour of the fullscreen player. */
object InsetsControllerHelper {
    /** Hidden bars come back only for a moment after a swipe from the edge. */
    @JvmStatic
    @RequiresApi(30)
    fun configure(controller: WindowInsetsController) {
        controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
