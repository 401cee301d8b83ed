/*
 * Loads movies in three stages: preparation on the Default dispatcher, download on IO, then
 * display on Main.
 */
package app.ui

import com.teltevo.player.MoviesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MoviesLoadCoroutine4(val informClicks: MoviesActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default, MoviesPrepareCoroutine(informClicks))
        withContext(Dispatchers.IO, MoviesDownloadCoroutine(informClicks))
        // Both loading flags are cleared once the download stage returns, before the display stage
        // runs.
        informClicks.isLoading = false
        informClicks.isLoadingMore = false
        withContext(Dispatchers.Main, MoviesDisplayCoroutine(informClicks))
        // At most the first ten movies are featured; take(10) returns fewer when the list is
        // shorter.
        if (informClicks.allMovies.isNotEmpty()) {
            MoviesActivity.showFeaturedMovies(informClicks, informClicks.allMovies.take(10))
        }
    }
}
