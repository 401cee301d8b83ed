/*
 * Hides the activity's fullscreen lock overlay after a 1.5-second suspending delay, without
 * blocking the thread.
 */
package app.ui

import android.view.View
import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.delay

class LockOverlayHider(private val activity: ChannelListActivity) {
    suspend fun run() {
        delay(1500)
        activity.fsLockOverlay.visibility = View.GONE
    }
}
