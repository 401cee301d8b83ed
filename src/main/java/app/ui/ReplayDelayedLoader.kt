/*
 * Runs ReplayEpgLoader for the playlist with a 15-second limit, after which withTimeout throws
 * TimeoutCancellationException.
 */
package app.ui

import com.teltevo.player.ReplayActivity
import kotlinx.coroutines.withTimeout

class ReplayDelayedLoader(
    private val activity: ReplayActivity,
    private val playlist: Playlist
) {
    suspend fun run(): Any? {
        return withTimeout(15000L) {
            ReplayEpgLoader(activity, playlist).run()
        }
    }
}
