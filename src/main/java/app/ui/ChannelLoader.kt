/*
 * Loads live channels for a playlist by one of two paths. An M3U playlist is fetched and parsed,
 * and its channels go straight to ActivityResultCallback. Any other playlist loads the stored
 * "live" category map and requests live streams with ListResultCallback, sending missing
 * credentials as empty strings. An exception on either path hides loading and shows the error on
 * the main dispatcher.
 */
package app.ui

import com.teltevo.player.ChannelListActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ChannelLoader(playlist: Playlist, activity: ChannelListActivity) {
    try {
        if (playlist.type == PlaylistType.M3U) {
            val url: String = playlist.url
            val callback = ActivityResultCallback(activity, playlist, 1)
            callback.invoke(true, M3uParser.fetch(url).channels, null)
            return
        }

        val repository: ChannelRepository = activity.channelRepository
        val categoryMap: Map<*, *> = repository.loadCategoryMap(playlist.id, "live")
        val serverUrl: String = playlist.url
        val username: String = playlist.username ?: ""
        val password: String = playlist.password ?: ""
        val callback = ListResultCallback(activity, playlist, categoryMap, 0)

        XtreamApi.fetchLiveStreams(serverUrl, username, password, callback)
    } catch (e: Exception) {
        activity.hideLoading()
        withContext(Dispatchers.Main) {
            activity.showLoadError()
        }
    }
}
