/*
 * Loops while the given scope is active. Each pass waits a fixed 60 seconds, then loads the
 * current playlist. When one exists, it builds a CacheExpiryCheck on Dispatchers.IO from a new
 * ChannelRepository, the playlist and checkIntervalMs.
 */
package app.ui

import data.PlaylistManager
import com.teltevo.player.MainActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class ChannelSyncTask(
    private val activity: MainActivity,
    private val checkIntervalMs: Long
) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            // Every exception is swallowed and the loop goes on. When the scope is cancelled,
            // delay throws a cancellation exception, which is caught here too, and the loop then
            // ends because isActive is false.
            try {
                delay(60_000L)
                
                val manager = PlaylistManager(activity)
                val currentPlaylist = manager.loadCurrentPlaylist()
                
                if (currentPlaylist != null) {
                    val repository = ChannelRepository(activity)
                    
                    // Runs on the IO dispatcher
                    withContext(Dispatchers.IO) {
                        CacheExpiryCheck(repository, currentPlaylist, checkIntervalMs, activity)
                    }
                    
                }
                
            } catch (e: Exception) {
            }
        }
    }
}
