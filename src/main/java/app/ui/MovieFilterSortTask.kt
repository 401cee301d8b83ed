/*
 * Rebuilds the movie list for the current search text, sort order and category. UI state is read
 * first, then a pending refresh and the watched and favorites load run on Dispatchers.IO, and
 * MovieFilter runs on Dispatchers.Default over a snapshot of movieItems. The result either shows
 * an empty message or fills unfilteredMovies and firstPageMovies and feeds the adapter, creating
 * the adapter and grid layout on first use.
 */
package app.ui

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.teltevo.player.MoviesActivity
import com.teltevo.player.R
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the current search query, sort order, and playlist, filters the movie list,
 * loads the watched set and ratings for the filter, and updates the adapter
 * or shows the empty message.
 */
class MovieFilterSortTask(
    private val activity: MoviesActivity
) {

    /**
     * The view reads at the top and the list and adapter writes at the end run in the caller's
     * context; only the refresh, the load and the filter switch dispatchers.
     */
    suspend fun filterAndSort() {
        try {
            val currentSearchQuery = activity.etSearchMovie.text.toString()
            val localSearch = activity.searchFromIntent
            val currentSortOrder = activity.sortOrder
            val selCat = activity.selectedCategory

            // Only regular categories use the per-category movie cache
            val isSpecialCategory = selCat == "all" || selCat == "favorites" || selCat == "last_viewed"

            // A category missing from categoryMovieCache gives null, the same as the special
            // categories.
            val categoryMovies = if (!isSpecialCategory) {
                MoviesActivity.buildCategoryIndex(activity)
                activity.categoryMovieCache[selCat]
            } else null

            // With no playlist the run ends here, leaving the lists, the adapter and the loading
            // overlay as they were.
            val playlist = activity.currentPlaylist ?: return

            // Run the pending refresh first when one was requested
            if (activity.refreshNeeded) {
                withContext(Dispatchers.IO, WatchedIndicatorLoader(activity))
                // This flag is cleared only after the IO work returns, so if that work throws,
                // refreshNeeded stays true and the next run tries again.
                activity.refreshNeeded = false
            }

            // Fill the watched and ratings refs used by the filter
            val watchedRef = Ref.ObjectRef<Set<String>>()
            // Both refs hold null until LoadFavoritesCoroutine fills them, and MovieFilter reads
            // them only after that.
            val favoritesRef = Ref.ObjectRef<List<String>>()
            withContext(
                Dispatchers.IO,
                LoadFavoritesCoroutine(watchedRef, activity, favoritesRef, playlist)
            )

            // The copy gives the background filter a fixed list even if movieItems changes
            // meanwhile.
            val snapshotCopy = activity.movieItems.toList()
            val runResult = withContext(
                Dispatchers.Default,
                MovieFilter(
                    selCat,
                    snapshotCopy,
                    favoritesRef,
                    activity,
                    playlist,
                    categoryMovies,
                    localSearch,
                    currentSearchQuery,
                    currentSortOrder,
                    watchedRef
                )
            )

            // The first value is the matching movies; the second is the items the adapter shows.
            val filteredMovies = runResult.first
            val filteredAdapterItems = runResult.second

            if (filteredMovies.isEmpty()) {
                // The query-specific message is used only for a local search with text; an empty
                // query falls back to labelnomovies.
                val message = if (localSearch && currentSearchQuery.isNotEmpty()) {
                    activity.getString(R.string.no_movies_for_query)
                } else {
                    activity.getString(R.string.labelnomovies)
                }
                if (activity.loadingOverlay.visibility == View.VISIBLE) activity.hideLoadingOverlay()
                activity.unfilteredMovies.clear()
                activity.firstPageMovies.clear()
                activity.movieAdapter?.submitList(emptyList())
                activity.showEmptyMessage(message)
                return
            }

            activity.tvNoMovies.visibility = View.GONE

            activity.unfilteredMovies.clear()
            activity.unfilteredMovies.addAll(filteredMovies)

            // Each new result starts again from the top.
            activity.firstVisibleIndex = 0

            activity.firstPageMovies.clear()
            activity.firstPageMovies.addAll(filteredAdapterItems)

            val watchedSet = activity.watchedIds
            val favMap = activity.movieRatings

            if (activity.movieAdapter == null) {
                // List mode gets two more spans than grid mode; a column count of 3 gives 3 spans
                // in grid and 5 in list.
                val spanCount =
                    if (activity.isGridView) activity.getGridColumnCount()
                    else activity.getGridColumnCount() + 2

                activity.recyclerMovies.layoutManager = GridLayoutManager(activity, spanCount)
                activity.movieAdapter = MovieAdapter(activity, activity.isGridView, watchedSet, favMap).also {
                    it.submitList(filteredAdapterItems)
                }
                activity.recyclerMovies.adapter = activity.movieAdapter
            } else {
                // The fresh watched set and ratings are set before the new list is submitted.
                activity.movieAdapter!!.watchedIds = watchedSet
                activity.movieAdapter!!.ratings = favMap
                activity.movieAdapter!!.submitList(filteredAdapterItems)
            }

            if (activity.loadingOverlay.visibility == View.VISIBLE) activity.hideLoadingOverlay()

        } catch (t: Exception) {
            // A cancellation ends the run with no log entry; any other exception is logged, and
            // the UI keeps its previous state.
            if (t !is CancellationException)
                Log.e("MoviesActivity", "Filter/sort error", t)
        }
    }

}
