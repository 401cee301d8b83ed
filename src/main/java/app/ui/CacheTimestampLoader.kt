/*
 * Asks the repository when this playlist's "channels" cache was saved and returns the result
 * untyped.
 */
package app.ui

import com.teltevo.player.db.repo.ChannelRepository

class CacheTimestampLoader(
    private val repository: ChannelRepository,
    private val playlist: Playlist
) {
    suspend fun run(): Any? {
        return repository.getCacheSavedAt(playlist.id, "channels")
    }
}
