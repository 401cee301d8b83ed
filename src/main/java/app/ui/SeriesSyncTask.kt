/*
 * Syncs a freshly loaded channel list and refreshes the series screen. When the task is enabled
 * and has entities, it first saves them through M3uSaveTask on Dispatchers.IO. It then builds
 * series items from the SERIES-typed entries on Dispatchers.Default, caches them under the
 * playlist id and constructs a SeriesListLoader on the main thread. Saving always finishes before
 * building starts.
 */
package app.ui

import com.teltevo.player.SeriesActivity
import com.teltevo.player.db.repo.ChannelRepository
import app.ui.CacheManager as PlaylistCache
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeriesSyncTask(
    private val enabled:            Boolean,
    private val entities:           List<Channel>?,
    private val dataSource:         Playlist,
    private val channelRepository: ChannelRepository,
    private val activity : SeriesActivity
) : suspend (CoroutineScope) -> Unit {
    /** The launch form SeriesLoadCallback uses (its last argument, a continuation, is not needed). */
    constructor(enabled: Boolean, entities: List<Channel>?, dataSource: Playlist, channelRepository: ChannelRepository,
                activity: SeriesActivity, unused: Continuation<*>?) : this(enabled, entities, dataSource, channelRepository, activity)

    override suspend fun invoke(scope: CoroutineScope) = run()

    private suspend fun run() {
            // A disabled sync or a null list does nothing at all, not even the save.
            if (!enabled || entities == null) return
            withContext(Dispatchers.IO) {
                M3uSaveTask(channelRepository, dataSource, entities).run()
            }
            val seriesEntities = entities.filter { it.type == ChannelType.SERIES }
            val fresh = withContext(Dispatchers.Default) { activity.buildSeriesItems(seriesEntities) }
            // An empty result leaves both the cache and the screen untouched.
            if (fresh.isNotEmpty()) {
                PlaylistCache.putVodStreams(dataSource.id, fresh)
                withContext(Dispatchers.Main) { SeriesListLoader(activity, fresh) }
            }
        }
}
