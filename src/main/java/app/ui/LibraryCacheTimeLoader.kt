/*
 * Counts the playlist's channels, movies and series, and finds the most recent cache save time
 * across those three types. These reads run on the caller's dispatcher. The results are then
 * written into the activity's fields on the main thread before the library account view is
 * redrawn.
 */
package app.ui

import com.teltevo.player.AccountActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadCacheTimes(activity: AccountActivity, playlist: Playlist) {
    val dao = ChannelRepository(activity)
    val totalChannels = dao.getChannelCount(playlist.id)
    val totalMovies = dao.getMovieCount(playlist.id)
    val totalSeries = dao.getSeriesCount(playlist.id)
        
    val savedTimes = ArrayList<Long>()
    for (type in listOf("channels", "movies", "series")) {
        dao.getCacheSavedAt(playlist.id, type)?.also { savedTimes.add(it) }
    }
    // For example, with channels saved at 100, movies at 300 and series never saved, `latest` is
    // 300. If no type has a save time, it is null.
    val latest = savedTimes.maxOrNull()
            
    withContext(Dispatchers.Main) {
        activity.cacheChannelCount = totalChannels
        activity.cacheMovieCount = totalMovies
        activity.cacheSeriesCount = totalSeries
        activity.cacheSavedAt = latest
        activity.renderLibraryAccount(totalChannels, totalMovies, totalSeries)
    }
}
