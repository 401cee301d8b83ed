/*
 * Reads the playlist URL on the calling thread, then runs resolveStringJob with it on the IO
 * dispatcher.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChannelFetcher(private val playlist: Playlist) {
    suspend fun fetch(): Any? {
        val url = playlist.url
        return withContext(Dispatchers.IO) {
            resolveStringJob(url)
        }
    }
}
