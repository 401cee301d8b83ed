package compat

import android.view.View
import androidx.annotation.RequiresApi

/** API 26+ view and window helpers of the player screens. */
object PipHelper {
    /** List rows draw their own focus style, so the framework's focus highlight is turned off. */
    @JvmStatic
    @RequiresApi(26)
    fun configureFocus(view: View) {
        view.defaultFocusHighlightEnabled = false
    }
}
