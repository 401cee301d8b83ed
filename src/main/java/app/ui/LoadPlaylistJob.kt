/*
 * Runs resolveStringJob on the playlist's URL on the IO dispatcher and returns its result.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadPlaylistJob(private val playlist: Playlist) {
    suspend fun run()= withContext(Dispatchers.IO) {
            resolveStringJob(playlist.url)
        }
}
