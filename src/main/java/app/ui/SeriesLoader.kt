/*
 * Saves fetched series for a playlist and refreshes the series screen. It is a suspend function of
 * a scope, so it can be handed straight to a launcher. It does nothing unless autoRefresh is set
 * and series is non-null. Each step waits for the one before.
 */
package app.ui

import com.teltevo.player.SeriesActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeriesLoader (
    private val autoRefresh: Boolean,
    private val series: List<*>?,
    private val playlist: Playlist,
    private val repository: ChannelRepository,
    private val activity: SeriesActivity
) : suspend (CoroutineScope) -> Unit {
    /** The launch form SeriesLoadCallback uses (its last argument, a continuation, is not needed). */
    constructor(autoRefresh: Boolean, series: List<*>?, playlist: Playlist, repository: ChannelRepository,
                activity: SeriesActivity, unused: Continuation<*>?) : this(autoRefresh, series, playlist, repository, activity)

    /**
     * The scope is not used; invoking the object just calls run().
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run(): Unit {
        if (autoRefresh && series != null) {
            // filterIsInstance drops entries of any other type, so only XtreamSeries are saved and
            // mapped.
            withContext(Dispatchers.IO) { repository.saveSeries(playlist.id, series.filterIsInstance<XtreamSeries>()) }
            withContext(Dispatchers.IO) { activity.fetchSeriesCategories(playlist) }
            // Mapping runs on Default, and the result is cached under the playlist id before the
            // UI receives it.
            val result = withContext(Dispatchers.Default) { activity.mapToSeriesItems(series.filterIsInstance<XtreamSeries>()) }
            CacheManager.putVodStreams(playlist.id, result as List<*>)
            withContext(Dispatchers.Main) { SeriesListLoader(activity, result) }
        }
    }
}
