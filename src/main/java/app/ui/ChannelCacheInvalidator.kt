package app.ui

import android.util.Log
import app.ui.CacheManager as PlaylistCache
import com.teltevo.player.ChannelListActivity

suspend fun ChannelListActivity.invalidateChannelCache(channel: Playlist, cacheMaxAgeMillis: Long) {
    val channelsValid = channelRepository.isCacheValid(channel.id, "channels", cacheMaxAgeMillis)

    if (!channelsValid) {
        Log.d("ChannelListActivity", "Channel cache expired for ${channel.name} — invalidating for next visit")
        // Only drops the cached playlist and its saved live channels; nothing is reloaded in this
        // function, the next visit finds none and fetches them.
        PlaylistCache.clearPlaylist(channel.id)
        channelRepository.saveLiveChannels(channel.id, emptyList())
    }
}
