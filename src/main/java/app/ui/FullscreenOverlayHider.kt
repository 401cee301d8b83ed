package app.ui

import android.view.View
import com.teltevo.player.SeriesDetailsActivity
import kotlinx.coroutines.delay

/**

 * Hides the lock hint views after a short delay and clears the lock overlay background.

 */

class FullscreenOverlayHider(val activity: SeriesDetailsActivity) {

    suspend fun hideOverlays() {

        // Waits three seconds first; if the coroutine is cancelled during the wait, the overlays
        // stay as they are.
        delay(3000)

        activity.fsBtnUnlockIcon?.visibility = View.GONE

        activity.fsTvLockHint?.visibility = View.GONE

        activity.fsLockOverlay.setBackgroundColor(0x00000000)

    }

}
