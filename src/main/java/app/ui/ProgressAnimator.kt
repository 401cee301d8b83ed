/*
 * Moves the import progress display up by one percent every 600 ms while an import runs. It stops
 * when the scope is cancelled or importing turns false.
 */
package app.ui

import com.teltevo.player.PlaylistManagerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class ProgressAnimator(private val activity: PlaylistManagerActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive && activity.importing) {
            delay(600L)
            if (activity.importing) {
                // importing is checked again after the delay, and the value climbs only while
                // below retryCount, so the display holds at that number.
                if (activity.progressValue < activity.retryCount) {
                    activity.progressValue = activity.progressValue + 1
                    activity.progressBar?.progress = activity.progressValue
                    activity.progressPercent?.text = "${activity.progressValue}%"
                }
            }
        }
    }
}
