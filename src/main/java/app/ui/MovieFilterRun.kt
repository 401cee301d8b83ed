package app.ui

import com.teltevo.player.MoviesActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * One run of filterMovies as a coroutine block (MovieFilterSortTask runs it on Dispatchers.Default):
 * historyRef holds the last-viewed ids (newest first), favoritesRef the favourite ids.
 */
class MovieFilter(
    private val filterType: String,
    private val movies: List<MovieItem>,
    private val historyRef: Ref.ObjectRef<List<String>>,
    private val activity: MoviesActivity,
    private val playlist: Playlist,
    private val presetMovies: List<MovieItem>?,
    private val searchActive: Boolean,
    private val query: String,
    private val sortOrder: MovieSortOption,
    private val favoritesRef: Ref.ObjectRef<Set<String>>,
) : suspend (CoroutineScope) -> Triple<List<MovieItem>, List<MovieItem>, Int> {
    override suspend fun invoke(scope: CoroutineScope) = filterMovies(
        filterType, movies, historyRef.element ?: emptyList(), activity, playlist, presetMovies,
        searchActive, query, sortOrder, favoritesRef.element ?: emptySet(),
    )
}
