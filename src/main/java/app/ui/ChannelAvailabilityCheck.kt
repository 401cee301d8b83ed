/*
 * Reports whether a playlist has any content by asking the repository for live, then VOD, then
 * series channels, stopping at the first hit; if a lookup throws, the playlist's stored counts
 * decide.
 */
package app.ui

import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.db.repo.ChannelRepository

suspend fun checkChannelAvailability(activity: PlaylistManagerActivity, item: Playlist): Boolean {
    try {
        val repository = ChannelRepository(activity)
        val id = item.id

        if (repository.hasLiveChannels(id)) return true

        if (repository.hasVodChannels(id)) return true

        if (repository.hasSeriesChannels(id)) return true

        return false
    } catch (e: Exception) {
        // Repository lookup failed: fall back to the counts stored on the playlist
        return item.channelCount > 0 || item.liveCount > 0 || item.moviesCount > 0 || item.seriesCount > 0
    }
}
