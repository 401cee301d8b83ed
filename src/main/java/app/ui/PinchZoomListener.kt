/*
 * Switches the player between zoom and fit on a pinch, unless the controls are locked.
 */
package app.ui

import android.view.ScaleGestureDetector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.teltevo.player.VideoPlayerActivity

class PinchZoomListener(private val activity: VideoPlayerActivity) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        if (activity.controlsLocked) return false

        // Only a clear pinch changes mode: a factor of 1.2 zooms with aspect index 2, 0.8 fits
        // with index 0, and 1.05 changes nothing but is still consumed.
        when {
            detector.scaleFactor > 1.1f -> {

                activity.playerView.resizeMode =
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                activity.aspectIndex = 2

            }
            detector.scaleFactor < 0.9f -> {

                activity.playerView.resizeMode =
                    AspectRatioFrameLayout.RESIZE_MODE_FIT
                activity.aspectIndex = 0

            }
        }
        return true
    }
}
