/*
 * Steps a highlight through three overlay dots while authInProgress stays true and the coroutine
 * is active; each 380 ms tick cancels running fades, brightens the current dot and dims the rest.
 */
package app.ui

import com.teltevo.player.AddPlaylistActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.runOverlayDotsAnimation(activity: AddPlaylistActivity) {
    var activeIdx = 0
    while (isActive && activity.authInProgress) {
        listOf(activity.overlayDot1, activity.overlayDot2, activity.overlayDot3)
            .forEachIndexed { idx, dot ->
                dot.animate().cancel()
                dot.animate().alpha(if (idx == activeIdx) 1f else 0.15f).setDuration(180).start()
            }
        activeIdx = (activeIdx + 1) % 3
        delay(380)
    }
}
