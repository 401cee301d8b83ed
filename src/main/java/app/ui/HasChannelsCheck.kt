/*
 * Reports whether the playlist has any live, VOD or series channels, querying in that order and
 * stopping at the first query that returns true.
 */
package app.ui

import com.teltevo.player.MainActivity
import com.teltevo.player.db.repo.ChannelRepository

internal class HasChannelsCheck(
    private val activity: MainActivity,
    private val playlist: Playlist
) {
        suspend fun check(): Boolean {
            val repo = ChannelRepository(activity)
            return repo.hasLiveChannels(playlist.id) ||
                    repo.hasVodChannels(playlist.id) ||
                    repo.hasSeriesChannels(playlist.id)

        }
}
