/*
 * Hides the fullscreen controls after three seconds, unless the coroutine is cancelled first.
 */
package app.ui

import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.delay

suspend fun ChannelListActivity.hideFullscreenControlsLater() {
        delay(3000L)
        hideFullscreenControls()
    }
