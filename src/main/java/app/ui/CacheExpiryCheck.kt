/*
 * Checks the channel, movie and series caches of one playlist against a maximum age. If any of
 * them is older than that, it drops the playlist's in-memory cache so the next visit loads it
 * again.
 */
package app.ui

import android.util.Log
import app.ui.CacheManager as PlaylistCache
import com.teltevo.player.MainActivity
import com.teltevo.player.db.repo.ChannelRepository

class CacheExpiryCheck(
    private val repository  : ChannelRepository,
    private val playlist:Playlist,
    private val maxAgeMs:Long,
    private val activity :MainActivity
)  {

    suspend operator fun invoke() {
        val expired = mutableListOf<String>()
        if (!repository.isCacheValid(playlist.id, "channels", maxAgeMs)) {
            expired.add("Live TV")
        }
        if (!repository.isCacheValid(playlist.id, "movies", maxAgeMs)) {
            expired.add("Movies")
        }
        if (!repository.isCacheValid(playlist.id, "series", maxAgeMs)) {
            expired.add("Series")
        }
        // A single stale section clears the whole playlist. The collected labels are used only in
        // the log line.
        if (expired.isNotEmpty()) {
            Log.d(activity.logTag, "Cache expired for ${playlist.name}: $expired — scheduling refresh on next visit")
            // Force a re-fetch on the next visit
            PlaylistCache.clearPlaylist(playlist.id)
        }
    }
}
