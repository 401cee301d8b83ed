/*
 * Filters the series of the selected category and sorts them in the background. Search text,
 * category, sort order and favorites are read from the activity first. Filtering and sorting run
 * on Dispatchers.Default, and the UI lists and adapter are updated back on the calling dispatcher.
 * An empty result shows a category-specific message and clears every list instead.
 */
package app.ui

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.teltevo.player.SeriesActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Filters and sorts the series of the selected category and shows the result
class SeriesSeries(private val activity: SeriesActivity) {
    suspend fun filterAndSort() {
        try {
            // All state is captured before switching dispatchers, so the background block never
            // touches views or activity fields.
            val search = activity.etSearchSeries.text.toString()
            val isSearch = activity.searchActive
            val cat = activity.selectedCategory
            val order = activity.sortOrder
            val seriesInCat: List<MediaSeries> = activity.groupedSeries[cat] ?: emptyList()
            val favIds = activity.favoritesManager.favoriteIds()
            val result: Pair<List<MediaSeries>, List<MediaSeries>>? = withContext(Dispatchers.Default) {
                val filtered = ArrayList<MediaSeries>()
                // An active non-empty search wins over the favorites category and only matches
                // within the current category's list. Series with null names never match.
                if (isSearch && !search.isEmpty()) {
                    val q = search.lowercase()
                    for (s in seriesInCat) if (s.name != null && s.name!!.lowercase().contains(q)) filtered.add(s)
                } else if (cat == "__favorites__") {
                    for (s in seriesInCat) if (favIds.contains(s.streamId)) filtered.add(s)
                } else filtered.addAll(seriesInCat)
                // Order 1 sorts by name descending, 2 by newest release year, 3 by highest rating,
                // and any other value by name ascending. Name comparisons ignore case and treat
                // null as "".
                val comparator: Comparator<MediaSeries> = when (order) {
                    1 -> Comparator { a, b -> (b.name ?: "").compareTo(a.name ?: "", ignoreCase = true) }
                    2 -> Comparator { a, b -> b.releaseYear.compareTo(a.releaseYear) }
                    3 -> Comparator { a, b -> b.rating.compareTo(a.rating) }
                    else -> Comparator { a, b -> (a.name ?: "").compareTo(b.name ?: "", ignoreCase = true) }
                }
                filtered.sortWith(comparator)
                // The pair holds the sorted list and a separate copy, so seriesSource and
                // visibleSeries start equal but can change independently.
                if (filtered.isEmpty()) null else filtered to ArrayList(filtered)
            }
            if (result == null) {
                // The message follows the same priority as the filter. "__continue__" only changes
                // the wording, because its filtering path is the plain category copy.
                val msg = if (isSearch && !search.isEmpty()) "No results for \"$search\""
                    else if (cat == "__favorites__") "No favorites"
                    else if (cat == "__continue__") "No series in progress"
                    else "No series in this category"
                activity.showEmpty(msg)
                activity.seriesSource.clear(); activity.visibleSeries.clear()
                if (activity.seriesAdapter != null) activity.seriesAdapter!!.setItems(emptyList())
                activity.updateCountText()
                return
            }
            activity.tvNoSeries.visibility = View.GONE
            activity.seriesSource.clear(); activity.seriesSource.addAll(result.first)
            // The selection resets to the first item each time the list is rebuilt.
            activity.selectedIndex = 0
            activity.visibleSeries.clear(); activity.visibleSeries.addAll(result.second)
            if (activity.seriesAdapter == null) {
                // The adapter and grid are created lazily on the first non-empty result. List mode
                // uses two more columns than grid mode.
                activity.recyclerSeries.layoutManager = GridLayoutManager(activity, if (activity.isGridView) activity.getColumnCount() else activity.getColumnCount() + 2)
                activity.seriesAdapter = SeriesAdapter(activity, activity.isGridView)
                activity.seriesAdapter!!.setItems(result.second)
                activity.recyclerSeries.adapter = activity.seriesAdapter
            } else activity.seriesAdapter!!.setItems(result.second)
            if (activity.loadingOverlay.visibility == View.VISIBLE) activity.hideLoading()
            activity.updateCountText()
        } catch (e: Exception) {
            // Cancellation returns quietly instead of being logged. The filtering work stops with
            // the coroutine, and no UI update is applied.
            if (e is CancellationException) return
            Log.e("SeriesActivity", "filter/sort", e)
        }
    }
}
