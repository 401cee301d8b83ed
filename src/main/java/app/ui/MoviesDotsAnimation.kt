/*
 * Cycles a highlight over three loading dots while activity.loadingOverlayShown stays true: every
 * 380 ms the next dot fades fully in over 180 ms and the other two dim.
 */
package app.ui

import com.teltevo.player.MoviesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.runMoviesDotsAnimation(activity: MoviesActivity) {
    var activeIdx = 0
    while (isActive && activity.loadingOverlayShown) {
        listOf(activity.dot1, activity.dot2, activity.dot3)
            .forEachIndexed { idx, dot ->
                dot.animate().cancel()
                dot.animate().alpha(if (idx == activeIdx) 1f else 0.15f).setDuration(180).start()
            }
        // Wraps the index through 0, 1, 2, 0.
        activeIdx = (activeIdx + 1) % 3
        delay(380)
    }
}
