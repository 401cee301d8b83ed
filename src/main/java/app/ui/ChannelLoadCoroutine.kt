/*
 * Shows a playlist's live channels from the repository when it returns any, and otherwise builds a
 * ChannelLoader on the IO dispatcher. Errors from either path hide the loading indicator and are
 * reported on the main thread.
 */
package app.ui

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun loadChannelsCoroutine(playlist: Playlist, activity: ChannelListActivity) {
    try {
        val channels = activity.channelRepository.loadLiveChannels(playlist.id)

        if (channels.isNotEmpty()) {
            // ── Cache hit ── show immediately
            activity.updateChannelList(channels)

            // A TTL of -1 means no background refresh
            val ttl = activity.cacheTtl
            if (ttl != -1L) {
                // Runs in the activity's lifecycle scope, so this call returns without waiting,
                // the refresh stops with the activity, and its exceptions escape the catch below.
                activity.lifecycleScope.launch {
                    activity.invalidateChannelCache(playlist, ttl)
                }
            }

        } else {
            // ── Cache miss ── fetch from network
            Log.d("ChannelListActivity", "No disk cache — fetching from network")
            withContext(Dispatchers.IO) {
                ChannelLoader(playlist, activity)
            }
        }

    } catch (e: Exception) {
        activity.hideLoading()

        withContext(Dispatchers.Main) {
            activity.showLoadError(e)
        }
    }
}
