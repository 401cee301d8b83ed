package app.ui

import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Animates the 3 loading dots: fades each in sequence using coroutine delay
// The scope is checked for cancellation on every pass of the loop
class DotIndicatorAnimator(private val activity: SeriesActivity) {
    suspend fun run(scope: CoroutineScope) {
        var idx = 0
        // The loop ends once dotsVisible is false, checked only between passes.
        while (scope.isActive && activity.dotsVisible) {
            val dots = arrayOf(
                activity.dot1,
                activity.dot2,
                activity.dot3
            )
            dots.forEachIndexed { i, dot ->
                dot.animate().cancel()
                dot.animate().alpha(if (i == idx) 1f else 0.15f).setDuration(180).start()
            }
            // idx cycles 0, 1, 2, 0; at 380 ms per pass a full cycle takes 1140 ms.
            idx = (idx + 1) % 3
            delay(380)
        }
    }
}
