/*
 * Builds the movie list for one filter. It first picks a base list by `filterType`, then narrows
 * it by search words and applies the chosen sort. Duplicates are then dropped by `movieId`, and
 * the function returns the full list, a first page of at most 40, and the total count.
 */
package app.ui

import app.stream.FieldComparator
import app.ui.PlayerPrefs as HiddenCategoryStore
import com.teltevo.player.MoviesActivity
import kotlin.jvm.internal.Ref

fun filterMovies(
    filterType: String,
    movies: List<MovieItem>,
    favoriteIds: Iterable<String>,
    activity: MoviesActivity,
    playlist: Playlist,
    presetMovies: List<MovieItem>?,
    searchActive: Boolean,
    query: String,
    sortOrder: MovieSortOption,
    favoriteIdSet: Set<String>
): Triple<List<MovieItem>, List<MovieItem>, Int> {
    var baseList = when (filterType) {
        "last_viewed" -> {
            val idSet = favoriteIds.toHashSet()
            // `favoriteIds` acts as the last-viewed id list here. Only movies whose id appears in
            // it are kept.
            movies.filter { idSet.contains(it.movieId) }
                .sortedWith(SortComparator2(3, Ref.ObjectRef<List<Any?>>().also { it.element = favoriteIds.toList() }))
        }
        "favorites" -> movies.filter { favoriteIdSet.contains(it.movieId) }
        "all" -> {
            // Hidden categories are stored per playlist. They are matched against each movie's
            // category after `SubtitleLabels.categoryKey`.
            val hiddenBouquets = HiddenCategoryStore(activity).getHiddenCategories(playlist.id)
            movies.filter { !hiddenBouquets.contains(SubtitleLabels.categoryKey(it.category)) }
        }
        else -> presetMovies ?: movies.filter { SubtitleLabels.categoryKey(it.category) == filterType }
    }

    if (searchActive && query.isNotEmpty()) {
        val queryLower = query.trim().lowercase()
        // Each whitespace-separated word must occur in the lowercased title. For example, "  Star
        // Wars " gives ["star", "wars"]. A query made only of spaces gives no words, so nothing is
        // filtered out.
        val queries = MoviesActivity.WHITESPACE_PATTERN.split(queryLower, 0).filter { it.isNotEmpty() }
        baseList = baseList.filter { movie ->
            val title = movie.title.lowercase()
            queries.all { q -> title.contains(q, ignoreCase = false) }
        }
    }

    if (filterType != "last_viewed" || searchActive) {
        baseList = when (sortOrder) {
            MovieSortOption.ID -> baseList.sortedWith(FieldComparator(18))
            MovieSortOption.NAME_AZ -> {
                // A preset category list keeps its own order when it is shown without a search.
                if (presetMovies == null || searchActive || filterType == "all" || filterType == "favorites" || filterType == "last_viewed") {
                    baseList.sortedWith(SortComparator2(4, FieldComparator(16)))
                } else {
                    baseList
                }
            }
            MovieSortOption.NAME_ZA -> baseList.sortedWith(SortComparator2(5, FieldComparator(17)))
            MovieSortOption.LAST_WATCHED -> {
                // If an id appears more than once, its last position wins: [a, b, a] maps a to 2
                // and b to 1.
                val orderMap = favoriteIds.mapIndexed { index, id -> id to index }.toMap()
                baseList.sortedWith(ComparatorByKey(orderMap, 0))
            }
            MovieSortOption.LAST_ADDED -> baseList.sortedWith(FieldComparator(19))
            MovieSortOption.RATING -> baseList.sortedWith(FieldComparator(20))
        }
    }

    // `distinctBy` keeps the first copy in sorted order. With 55 unique movies, the page holds 40
    // and the count is 55.
    val distinctList = baseList.distinctBy { it.movieId }
    val pageSize = if (distinctList.size <= 40) distinctList.size else 40
    val displayList = distinctList.take(pageSize)
    return Triple(distinctList, displayList, distinctList.size)
}
