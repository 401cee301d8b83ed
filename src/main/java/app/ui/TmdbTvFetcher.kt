package app.ui

import com.teltevo.player.MovieDetailsActivity

/** MovieDetailsLoader2's lookup with the year: the TMDB movie id of [query] in [year], or null. */
class TmdbTvFetcher(val activity: MovieDetailsActivity, val query: String, val year: String) {
    fun run(): Int? = MovieDetailsActivity.searchTmdbMovieId(query, year)
}
