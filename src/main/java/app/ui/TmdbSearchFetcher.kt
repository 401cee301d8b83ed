package app.ui

import com.teltevo.player.MovieDetailsActivity

/** MovieDetailsLoader2's lookup without a year: the TMDB movie id of [query], or null. */
class TmdbSearchFetcher(val activity: MovieDetailsActivity, val query: String) {
    fun run(): Int? = MovieDetailsActivity.searchTmdbMovieId(query, null)
}
