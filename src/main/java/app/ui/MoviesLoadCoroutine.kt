/*
 * Loads movies for a playlist: M3U playlists take the VOD-channel path and every other type takes
 * the movie path. Any exception is logged and then reported through MoviesErrorCoroutine on the
 * main dispatcher.
 */
package app.ui

import android.util.Log
import com.teltevo.player.MoviesActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MoviesActivity.moviesLoadCoroutine(pl: Playlist) {
    val repository = ChannelRepository(this)
    try {
        if (pl.type == PlaylistType.M3U) loadVodChannels(repository, pl) else loadMovies(repository, pl)
    } catch (e: Exception) { Log.e("MoviesActivity", "Load error", e); withContext(Dispatchers.Main, MoviesErrorCoroutine(this, e, null) as suspend CoroutineScope.() -> Unit) }
}
