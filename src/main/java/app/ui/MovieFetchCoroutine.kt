/*
 * Wraps MovieDetailsActivity.searchTmdbMovieId as a suspend function, passing both strings through
 * and returning its nullable id.
 */
package app.ui

import com.teltevo.player.MovieDetailsActivity
import kotlinx.coroutines.CoroutineScope

class MovieFetchCoroutine(val informClicks: MovieDetailsActivity, val itemSelected: String, val adapter: String) : suspend (CoroutineScope) -> Int? {
    override suspend fun invoke(scope: CoroutineScope): Int? {
        return com.teltevo.player.MovieDetailsActivity.searchTmdbMovieId(itemSelected, adapter)
    }
}
