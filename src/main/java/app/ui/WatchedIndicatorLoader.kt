package app.ui

import android.content.Context
import com.teltevo.player.MoviesActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Reloads what the movie cards mark: the favourite ids (the badge) and the stored TMDB ratings of
 * the playlist ("RatingCache", keys "<playlistId>_<movieId>"). The first run ends the initial
 * load, from which on the badge shows.
 */
class WatchedIndicatorLoader(private val activity: MoviesActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.favoriteIds = activity.favoritesManager.getFavoriteMovieIds()
        val prefix = "${activity.currentPlaylistId}_"
        val stored = HashMap<String, Float>(activity.ratingOverrides)
        for ((key, value) in activity.getSharedPreferences("RatingCache", Context.MODE_PRIVATE).all) {
            if (key.startsWith(prefix) && value is Float && value > 0f) stored[key.removePrefix(prefix)] = value
        }
        activity.ratingOverrides = stored
        activity.initialLoadDone = true
    }
}
