/*
 * Builds the list of series for one category screen: it picks source items by category, keeps only
 * those matching every search term, sorts them by the chosen option, drops repeated keys, and
 * returns the whole list with its first 48 entries. The activity's allSeries, watchState,
 * seriesRatings and currentPlaylist are read when filterAndSort runs. A null result means either
 * that "all" was asked for with no current playlist or that nothing is left after filtering.
 */
package app.ui

import app.sort.SortKeySelector
import com.teltevo.player.SeriesActivity
import java.util.Locale

class SeriesFilterCoroutine(val category: String, val activity: SeriesActivity, val presetItems: List<SeriesItem>?, val searching: Boolean, val query: String, val sortOption: SeriesSortOption, val favorites: Set<String>) {
    fun filterAndSort(): Pair<List<SeriesItem>, List<SeriesItem>>? {
        var items = when (this.category) {
            "__favorites__" -> this.activity.allSeries.filter { this.favorites.contains(it.key) }
            "__continue__" -> this.activity.allSeries.filter { this.activity.watchState.seriesWatchState(it.key) != null }
            "all" -> {
                // With no current playlist, "all" gives null, the same result as an empty list.
                val playlist = this.activity.currentPlaylist ?: return null
                val hidden = PlayerPrefs(this.activity).hiddenBouquets(playlist.id)
                this.activity.allSeries.filter { !hidden.contains(it.groupTitle) }
            }
            else -> this.presetItems ?: this.activity.allSeries.filter { it.groupTitle == this.category }
        }
        if (this.searching && this.query.length > 0) {
            // Every whitespace-separated term must appear in the name
            val terms = this.query.trim().lowercase(Locale.ROOT).split(Regex("\\s+")).filter { it.length > 0 }
            items = items.filter { item ->
                val name = item.name.lowercase(Locale.ROOT)
                terms.all { name.contains(it) }
            }
        }
        if (!items.isEmpty()) {
            // Sorting is skipped only when not searching, the category is a plain group, the sort
            // is NAME_AZ and preset items were given, so that preset list keeps its given order.
            if (this.searching || this.category == "all" || this.category == "__favorites__" || this.category == "__continue__" || this.sortOption != SeriesSortOption.NAME_AZ || this.presetItems == null) {
                // Branches go by enum position, so reordering SeriesSortOption changes which sort
                // each option gets.
                items = when (this.sortOption.ordinal) {
                    0 -> {
                        // Rated series first, the rest after them
                        val ratings = this.activity.seriesRatings
                        val rated = items.filter { (ratings[it.key] ?: 0.0) > 0.0 }.sortedWith(RatingComparator(ratings, 1))
                        // A series with no rating counts as 0.0 and lands here.
                        val unrated = items.filter { (ratings[it.key] ?: 0.0) <= 0.0 }
                        rated + unrated.sortedWith(SeriesItemComparator(0))
                    }
                    1 -> items.sortedWith(SelectorComparator(7, SortKeySelector(28)))
                    2 -> items.sortedWith(SelectorComparator(8, SortKeySelector(29)))
                    3 -> {
                        // Series with watch progress keep their order and come first
                        val watched = items.filter { this.activity.watchState.seriesWatchState(it.key) != null }
                        val unwatched = items.filter { this.activity.watchState.seriesWatchState(it.key) == null }
                        watched + unwatched.sortedWith(SeriesItemComparator(1))
                    }
                    4 -> items.sortedWith(SeriesItemComparator(2))
                    5 -> items.sortedWith(compareBy(SeriesItemSelector(4), SeriesItemSelector(5)))
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            // Done after sorting, so the copy kept for each key is the first one in sorted order.
            items = items.distinctBy { it.key }
            // With fewer than 48 items, both halves hold the same entries.
            return Pair(items, items.take(48))
        }
        return null
    }
}
