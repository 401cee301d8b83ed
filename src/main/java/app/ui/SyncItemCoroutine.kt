package app.ui

import java.util.concurrent.CancellationException

/**
 * Loads EPG data for a single playlist: resets state when the playlist
 * changed, then prefetches when the playlist is configured for it and
 * loads directly otherwise. Cancellation is rethrown; any other exception
 * is swallowed.
 */
internal suspend fun syncItem(self: EpgManager, playlist: Playlist) {
    try {
        EpgManager.resetIfPlaylistChanged(self, playlist.id)
        // The epoch is read after the reset, so the load carries the generation in effect once any
        // playlist change has been applied.
        val requestEpoch = self.epoch
        val configured = self.isConfigured(playlist)
        if (configured) {
            self.prefetchEpg(playlist, epoch = requestEpoch)
        } else {
            self.loadXmltv(playlist, epoch = requestEpoch)
        }
    } catch (ce: CancellationException) {
        // This is rethrown so cancelling the calling coroutine is not swallowed by the catch-all
        // below.
        throw ce
    } catch (e: Exception) {
        // Errors for this playlist are ignored
    }
}
