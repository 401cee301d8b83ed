/*
 * Adds up the live, movie and series counts for every given playlist, making three sequential
 * repository queries per playlist; an empty playlist list gives 0.
 */
package app.ui

import com.teltevo.player.db.repo.ChannelRepository

class ChannelCountAggregator(private val playlists: List<Playlist>, private val repository: ChannelRepository) {
    suspend fun total(): Int {
        var sum = 0
        for (playlist in playlists) {
            val live = repository.getChannelCount(playlist.id)
            val movie = repository.getMovieCount(playlist.id)
            val series = repository.getSeriesCount(playlist.id)
            sum += live + movie + series
        }
        return sum
    }
}
