/*
 * Fades every view to 0.2 alpha over 200 ms, except the view at selectedIndex, which goes to full
 * opacity.
 */
package app.ui

import android.view.View

class ViewAlphaAnimator(
    private val views: List<View>,
    private val selectedIndex: Int,
) {
    fun animate() {
        views.forEachIndexed { index, view ->
            view.animate()
                .alpha(if (index == selectedIndex) 1f else 0.2f)
                .setDuration(200L)
                .start()
        }
    }
}
