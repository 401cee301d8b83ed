/*
 * Returns how many channels the repository stores for the given playlist, looked up by its id.
 */
package app.ui

import com.teltevo.player.db.repo.ChannelRepository

class ChannelCountLoader(private val repository: ChannelRepository, private val playlist: Playlist) {
    suspend fun load(): Int {
        return repository.getChannelCount(playlist.id)
    }
}
