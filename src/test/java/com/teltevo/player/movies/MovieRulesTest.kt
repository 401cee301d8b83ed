/*
 * Exercises filterMovies and scoreMovieTitle directly, without driving a screen. The sort and
 * filter tests run four fixed movies through filterMovies and compare the resulting ids. They
 * cover each MovieSortOption, search words, the favorites and last_viewed pseudo-categories, and a
 * category with no matches. The matching test starts a local TMDB server and checks the rating
 * that scoreMovieTitle finds for messy playlist titles.
 */
package com.teltevo.player.movies

import com.teltevo.player.startTmdb
import app.ui.MovieItem
import app.ui.MovieSortOption
import app.ui.Playlist
import app.ui.PlaylistType
import app.ui.filterMovies
import app.ui.scoreMovieTitle
import com.teltevo.player.MoviesActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The sort/filter rules of the movie list and the TMDB title matching. */
@RunWith(RobolectricTestRunner::class)
class MovieRulesTest {
    /**
     * Built without setup(), so no lifecycle callbacks run. It serves only as the activity
     * argument these functions need.
     */
    private val activity = Robolectric.buildActivity(MoviesActivity::class.java).get()
    private val playlist = Playlist(PID, "p", PlaylistType.XTREAM, "http://x", "u", "p")

    private fun movie(id: String, title: String, rating: Double, added: String?) =
        MovieItem(id, title, "u", null, "Drama", rating, null, null, null, null, null, null, added, "mp4")

    /**
     * Four movies in list order 3, 1, 2, 4, with ratings 6, 8, 7, 0 and added values 300, 100,
     * none, 400.
     */
    private val movies = listOf(
        movie("3", "beta", 6.0, "300"),
        movie("1", "Alpha", 8.0, "100"),
        movie("2", "2 Guns", 7.0, null),
        movie("4", "Gamma", 0.0, "400"),
    )

    /**
     * Always filters the "Drama" category. The search flag is set only when a query is given.
     * first holds the filtered, sorted movies.
     */
    private fun sorted(option: MovieSortOption, history: List<String> = emptyList(), query: String = "") =
        filterMovies("Drama", movies, history, activity, playlist, null, query.isNotEmpty(), query, option, emptySet())
            .first.map { it.movieId }

    @Test
    fun eachSortMatchesItsName() {
        assertEquals(listOf("1", "2", "3", "4"), sorted(MovieSortOption.ID))
        // Names starting with a letter come first, then A–Z / Z–A ignoring case.
        assertEquals(listOf("1", "3", "4", "2"), sorted(MovieSortOption.NAME_AZ))
        assertEquals(listOf("4", "3", "1", "2"), sorted(MovieSortOption.NAME_ZA))
        // Newest added first: 400, 300, 100, then the movie with no added value last.
        assertEquals(listOf("4", "3", "1", "2"), sorted(MovieSortOption.LAST_ADDED))
        // Highest rating first: 8, 7, 6, 0.
        assertEquals(listOf("1", "2", "3", "4"), sorted(MovieSortOption.RATING))
        // Last watched first (history newest first); the rest keep their order after them.
        assertEquals(listOf("4", "2"), sorted(MovieSortOption.LAST_WATCHED, listOf("4", "2")).take(2))
    }

    @Test
    fun filtersBySearchWordsCategoryFavouritesAndHistory() {
        // The query is trimmed and matched without case, so "  BET " finds "beta".
        assertEquals(listOf("3"), sorted(MovieSortOption.ID, query = "  BET "))
        // Every search word must match the same title, and no title holds both "alpha" and
        // "gamma".
        assertEquals(emptyList<String>(), sorted(MovieSortOption.ID, query = "alpha gamma"))
        val fav = filterMovies("favorites", movies, emptyList(), activity, playlist, null, false, "", MovieSortOption.ID, setOf("2", "4"))
        assertEquals(listOf("2", "4"), fav.first.map { it.movieId })
        // The last_viewed category keeps the history's order (4 then 1), not the ID order.
        val lastViewed = filterMovies("last_viewed", movies, listOf("4", "1"), activity, playlist, null, false, "", MovieSortOption.ID, emptySet())
        assertEquals(listOf("4", "1"), lastViewed.first.map { it.movieId })
        val other = filterMovies("Comedy", movies, emptyList(), activity, playlist, null, false, "", MovieSortOption.ID, emptySet())
        // third is a count, and it is 0 for a category none of the movies belong to.
        assertEquals(0, other.third)
    }

    @Test
    fun tmdbTitleMatchingCleansTitlesAndUsesTheYear() {
        val tmdb = startTmdb()
        try {
            runBlocking {
                // The year picks the 2019 film (7.4), not the 1987 one of the same name (5.9).
                assertEquals(7.4f, scoreMovieTitle(activity, "[EN] The.Silver.Orchard.2019.1080p.BluRay"), 0.01f)
                assertEquals(5.9f, scoreMovieTitle(activity, "UK| The Silver Orchard (1987) HD"), 0.01f)
                // No match for the whole title: retried with its first four, then three words.
                assertEquals(7.1f, scoreMovieTitle(activity, "The Clockmaker's Garden Extended Cut"), 0.01f)
                // A title with nothing left but a language tag and a quality marker scores 0, as
                // does a title TMDB does not know.
                assertEquals(0f, scoreMovieTitle(activity, "[FR] 1080p"), 0f)
                assertEquals(0f, scoreMovieTitle(activity, "No Such Film Anywhere"), 0f)
            }
        } finally {
            tmdb.stop()
        }
    }
}
