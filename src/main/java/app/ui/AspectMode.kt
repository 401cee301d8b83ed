package app.ui

import androidx.media3.ui.AspectRatioFrameLayout

/** Scale modes of the live player view, each with the PlayerView resize mode it applies. */
enum class AspectMode(val resizeMode: Int) {
    FILL(AspectRatioFrameLayout.RESIZE_MODE_FILL),
    ZOOM(AspectRatioFrameLayout.RESIZE_MODE_ZOOM),
    W_16_9(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH),
    H_4_3(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT),
    FIT(AspectRatioFrameLayout.RESIZE_MODE_FIT)
}
