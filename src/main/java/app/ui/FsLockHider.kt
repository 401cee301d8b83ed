/*
 * Waits 1500 ms, then removes fsLockOverlay from layout with GONE.
 */
package app.ui

import android.view.View
import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.delay

suspend fun hideFsLock(activity: ChannelListActivity) {
    delay(1500)
    activity.fsLockOverlay.visibility = View.GONE
}
