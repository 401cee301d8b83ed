/*
 * Runs as a suspend block over a scope: when the multiscreen loading overlay is visible (0 is
 * View.VISIBLE), it sets the status text to the loading-channels message.
 */
package app.ui

import com.teltevo.player.MultiScreenActivity
import com.teltevo.player.R
import kotlinx.coroutines.CoroutineScope

class LoadingOverlayHider(private val activity: MultiScreenActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = hide()

    suspend fun hide() {
        if (activity.initialLoadingOverlay.visibility == 0) {
            activity.tvLoadingStatus.text = activity.getString(R.string.multiscreen_loading_channels)
        }
    }
}
