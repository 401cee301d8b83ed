package app.ui

import com.teltevo.player.SeriesActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeriesLoader (
    private val autoRefresh: Boolean,
    private val series: List<*>?,
    private val playlist: Playlist,
    private val repository: ChannelRepository,
    private val activity: SeriesActivity
) {

    suspend fun run(): Unit {
        if (autoRefresh && series != null) {
            withContext(Dispatchers.IO) { SaveSeriesTask(repository, playlist, series).invoke() }
            withContext(Dispatchers.IO) { SeriesLoadTask2(activity, playlist).invoke() }
            val result = withContext(Dispatchers.Default) { SeriesListCoroutine(activity, series).invoke() }
            CacheManager.putVodStreams(playlist.id, result as List<*>)
            withContext(Dispatchers.Main) { SeriesListLoader(activity, result).invoke() }
        }
    }
}
