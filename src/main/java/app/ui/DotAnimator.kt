/*
 * Cycles a highlight over three dots. Index 0 is applied first, then every 350 ms the index
 * advances 0, 1, 2, 0 and a fresh ViewAlphaAnimator runs on the main thread.
 */
package app.ui

import com.teltevo.player.ReplayActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class DotAnimator(private val activity: ReplayActivity) {
    suspend fun animate() {
        val dots = listOf(activity.dot1, activity.dot2, activity.dot3)
        var activeIndex = 0

        withContext(Dispatchers.Main) {
            ViewAlphaAnimator(dots, activeIndex).animate()
        }

        // The loop has no exit of its own and ends only when cancellation is thrown from delay.
        while (true) {
            activeIndex++
            activeIndex %= 3
            delay(350)
            withContext(Dispatchers.Main) {
                ViewAlphaAnimator(dots, activeIndex).animate()
            }
        }
    }
}
