package app.ui

import android.util.Log
import com.teltevo.player.ChannelListActivity

suspend fun ChannelListActivity.invalidateChannelCache(channel: Playlist, cacheMaxAgeMillis: Long) {
    val channelsValid = channelRepository.isCacheValid(channel.id, "channels", cacheMaxAgeMillis)

    if (!channelsValid) {
        Log.d("ChannelListActivity", "Channel cache expired for ${channel.name} — invalidating for next visit")
        // Only drops the cached playlist; nothing is reloaded in this function.
        PlaylistCache.clearPlaylist(channel.id)
    }
}
