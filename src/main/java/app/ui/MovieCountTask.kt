package app.ui

import com.teltevo.player.db.repo.ChannelRepository

/**
 * Counts all movies of the playlist.
 */
class MovieCountTask(
    private val repository: ChannelRepository,
    private val state: Playlist
) {
    /**
     * Runs on the caller's dispatcher, with no context switch here.
     */
    suspend fun countMovies(): Int {
        return repository.getMovieCount(state.id)
    }
}
