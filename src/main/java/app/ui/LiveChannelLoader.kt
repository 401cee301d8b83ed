/*
 * Loads a playlist's live channels through a repository built on the activity.
 */
package app.ui

import com.teltevo.player.AccountActivity
import com.teltevo.player.db.repo.ChannelRepository

internal suspend fun liveChannelLoader(activity: AccountActivity, playlistId: String): List<Channel> {
    return ChannelRepository(activity).loadLiveChannels(playlistId)
}
