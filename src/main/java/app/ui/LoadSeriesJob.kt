/*
 * Loads series for a playlist through the activity: an M3U playlist takes the cached path and any
 * other type the paged path, both using a new channel repository.
 */
package app.ui

import android.util.Log
import com.teltevo.player.SeriesActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadSeriesJob(private val activity: SeriesActivity, private val playlist: Playlist) {
   suspend fun run() {
        val repo = ChannelRepository(activity)
        try {
            if (playlist.type == PlaylistType.M3U) {
                activity.loadSeriesCache(repo, playlist)
            } else {
                activity.loadSeriesPages(repo, playlist)
            }
        } catch (e: Exception) {
            Log.e("SeriesActivity", "loadSeriesSmartly", e)
            // Errors are logged, then shown to the user on the main thread.
            withContext(Dispatchers.Main) { ErrorDisplayTask(activity, e).run() }
        }
    }
}
