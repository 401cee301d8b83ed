/*
 * Runs as a suspend lambda after live channels are fetched. When channels are cached and the list
 * is present, it converts each Xtream channel to a live Channel, saves them under the playlist id
 * and hands them to the activity's list. Otherwise it hides loading and falls back to lazy loading
 * with the message on the main thread.
 */
package app.ui

import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveLiveChannelsJob(
    private val liveCached: Boolean,
    private val dbChannels: List<XtreamChannel>?,
    private val activity: ChannelListActivity,
    private val playlist: Playlist,
    private val categoryNames: Map<String, String>,
    private val message: String
) : suspend (CoroutineScope) -> Unit {
    /** The form ListResultCallback launches: raw Java types, a message that may be null, no continuation. */
    @Suppress("UNCHECKED_CAST")
    constructor(
        liveCached: Boolean, dbChannels: List<*>?, activity: ChannelListActivity, playlist: Playlist,
        categoryNames: Map<*, *>, message: String?, completion: kotlin.coroutines.Continuation<*>?
    ) : this(liveCached, dbChannels as List<XtreamChannel>?, activity, playlist, categoryNames as Map<String, String>, message ?: "")

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        if (liveCached && dbChannels != null) {
            // Each stream id becomes the channel id and, with the playlist URL and credentials,
            // builds the stream URL, a missing username or password being passed as an empty
            // string; the group title is the mapped category name, or the raw category id when the
            // map has no entry.
            val converted = dbChannels.map { channel ->
                Channel(
                    id = channel.streamId.toString(),
                    name = channel.name,
                    streamUrl = XtreamApi.buildLiveStreamUrl(
                        channel.streamId,
                        playlist.url,
                        playlist.username ?: "",
                        playlist.password ?: ""
                    ),
                    cover = channel.streamIcon,
                    groupTitle = categoryNames[channel.categoryId] ?: channel.categoryId,
                    tvgId = channel.epgChannelId,
                    streamType = ChannelType.LIVE
                )
            }

            activity.channelRepository.saveLiveChannels(playlist.id, converted)
            activity.updateChannelList(converted)
        } else {
            activity.hideLoading()
            withContext(Dispatchers.Main) {
                activity.loadChannelsLazy(message)
            }
        }
    }
}
