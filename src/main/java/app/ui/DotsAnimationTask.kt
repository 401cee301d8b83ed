/*
 * Cycles three dot views forever, handing one shared IntRef to DotsRenderTask on the main thread
 * so each render reads the current index.
 */
package app.ui

import com.teltevo.player.MultiScreenActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Advances the dot index 0 → 1 → 2 → 0 … every 350 ms and redraws the dots on the main thread. */
class DotsAnimationTask(
    private val activity: MultiScreenActivity
) {
    suspend fun animate() {
        val dots = listOf(activity.dot1, activity.dot2, activity.dot3)
        val dotIndex = Ref.IntRef()

        // Index 0 is drawn once before the loop, so the first change shows after 350 ms.
        withContext(Dispatchers.Main, DotsRenderTask(dots, dotIndex))

        while (true) {
            dotIndex.element = (dotIndex.element + 1) % 3
            delay(350L)
            withContext(Dispatchers.Main, DotsRenderTask(dots, dotIndex))
        }
    }
}
