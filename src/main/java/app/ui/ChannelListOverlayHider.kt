/*
 * Hides the full-screen lock overlay 1.5 seconds after run is called, unless the coroutine is
 * cancelled first.
 */
package app.ui

import android.view.View
import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.delay

internal class ChannelListOverlayHider(
    private val activity: ChannelListActivity,
) {
    suspend fun run() {
        delay(1500L)
        activity.fsLockOverlay.visibility = View.GONE
    }
}
