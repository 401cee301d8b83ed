/*
 * Exposes the activity's fetchTmdbDetailsAndSimilar as a suspend load() call.
 */
package app.ui

import com.teltevo.player.MovieDetailsActivity

private class MovieDetailsLoader3(private val activity: MovieDetailsActivity) {

    suspend fun load() = activity.fetchTmdbDetailsAndSimilar()

}
