/*
 * Builds the live, movie and series category lists shown by BouquetActivity from the database.
 * load reads the selected categories first, then runs five index and name-map queries concurrently
 * on the IO dispatcher and awaits them all. Each activity list is cleared and refilled, from the
 * index when it has rows or otherwise from the activity's own group loaders. An item gets true as
 * its third argument only when its name is absent from the selected set. After all three lists are
 * replaced, applyFilter is called for 1, 2 and 3 with an empty string.
 */
package app.ui

import com.teltevo.player.BouquetActivity
import com.teltevo.player.db.AppDatabase
import com.teltevo.player.db.entity.CategoryIndexEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class BouquetDataLoader(private val activity: BouquetActivity) {
    suspend fun CoroutineScope.load() {
        // Turns movie index rows into one item per display name: a non-blank mapped name wins,
        // then the row's own name unless it is blank or all digits, else "Uncategorized". For
        // example, "12" with no mapping becomes "Uncategorized", while "12" mapped to "Action"
        // gives "Action". Rows that share a display name keep only the first row's count, so
        // counts are not summed. The result is sorted by display name.
        fun categorizeMovies(movies: List<CategoryIndexEntity>, movieCategories: Map<String, String>, selectedCategories: Set<String>): List<CategoryCheckItem> {
            val groups = mutableListOf<CategoryCheckItem>()

            // 1. Track display names already added so each appears exactly once.
            val uniqueIds = HashSet<String>()

            for (m in movies) {
                // 2. Determine the display name (either the mapped name, the category name itself, or a fallback)
                val displayName = movieCategories[m.categoryName]
                    ?.takeIf { it.isNotBlank() }
                    ?: m.categoryName.takeIf { it.isNotBlank() && !it.all { c -> c.isDigit() } }
                    ?: "Uncategorized"

                // 3. Only add the group if this display name hasn't been processed yet.
                if (uniqueIds.add(displayName)) {
                    groups.add(
                        CategoryCheckItem(
                            displayName,
                            "movie",
                            !selectedCategories.contains(displayName),
                            m.count
                        )
                    )
                }
            }

            // 4. Sort the result by categoryName (the display name)
            return groups.sortedWith(compareBy { it.categoryName })
        }



        // Uses the same naming and first-wins deduplication as categorizeMovies but tags items
        // "series"; sortedBy gives the same order as the movie sort.
        fun categorizeSeries(series: List<CategoryIndexEntity>,seriesCategories: Map<String, String>, selectedCategories: Set<String>): List<CategoryCheckItem> {
            val groups = mutableListOf<CategoryCheckItem>()

            // 1. Track display names already added so each appears exactly once.
            val uniqueIds = HashSet<String>()

            for (m in series) {
                // 2. Blank or purely numeric category names without a mapped name
                //    fall back to "Uncategorized".
                val displayName = seriesCategories[m.categoryName]
                    ?.takeIf { it.isNotBlank() }
                    ?: m.categoryName.takeIf { it.isNotBlank() && !it.all { c -> c.isDigit() } }
                    ?: "Uncategorized"

                // 3. Check if the display name has already been processed.
                //    We don't check m.count (though we include it in the item).
                if (uniqueIds.add(displayName)) {

                    groups.add(
                        CategoryCheckItem(
                            displayName,
                            "series",
                            !selectedCategories.contains(displayName),
                            m.count // Keep the count from this first occurrence
                        )
                    )
                }
            }

            return groups.sortedBy { it.categoryName }
        }
        val liveItems = activity.liveItems
        val movieItems = activity.movieItems
        val seriesItems = activity.seriesItems
        val Db = AppDatabase.getInstance(activity)
        // This is awaited before the parallel queries start, so every item below is built against
        // the same selected set.
        val selectedCategories = withContext(Dispatchers.IO) { SelectedCategoriesLoader(activity) }

        // The five queries run concurrently on IO and are awaited in turn; if one fails, its await
        // rethrows and no activity list is cleared or changed.
        val liveIndex = async(Dispatchers.IO) {  loadCategoryIndex(Db, activity) }
        val moviesIndex = async(Dispatchers.IO) { MoviesIndexLoader(Db,activity).run() }
        val seriesIndex = async(Dispatchers.IO) { SeriesIndexLoader(Db,activity).load() }
        val seriesMapDeferred =async(Dispatchers.IO){  SeriesMapLoader(Db,activity).load() }
        val moviesMapDeferred =async(Dispatchers.IO){   movieMapLoader(Db,activity) }
        val liveCatsIndexed = liveIndex.await()
        val movieCatsIndexed = moviesIndex.await()
        val seriesCatsIndexed = seriesIndex.await()
        // The map is keyed by categoryId, which the categorize functions look up with each row's
        // categoryName; associate keeps the last name for a repeated id.
        val seriesCategories = seriesMapDeferred.await().associate { it.categoryId to it.categoryName }
        val movieCategories = moviesMapDeferred.await().associate { it.categoryId to it.categoryName }
        liveItems.clear()
        liveItems.addAll(
            if (liveCatsIndexed.isNotEmpty()) {
                // Live rows are neither renamed, deduplicated nor sorted, so they keep index
                // order.
                liveCatsIndexed.map {
                    CategoryCheckItem(
                        it.categoryName,
                        "live",
                        !selectedCategories.contains(it.categoryName),
                        it.count
                    )
                }
            } else activity.loadLiveGroups(Db,selectedCategories)
        )
        movieItems.clear()
        movieItems.addAll(
            if (movieCatsIndexed.isNotEmpty()) {
                categorizeMovies(movieCatsIndexed,movieCategories,selectedCategories)
            } else {
                activity.loadMovieGroups(Db,selectedCategories)
            })
        seriesItems.clear()


        seriesItems.addAll(
            if (seriesCatsIndexed.isNotEmpty()) {
                categorizeSeries(seriesCatsIndexed,seriesCategories,selectedCategories)
            } else {
                activity.loadSeriesGroups(Db,seriesCategories,selectedCategories)
            }
        )
        activity.applyFilter(1, "")
        activity.applyFilter(2, "")
        activity.applyFilter(3, "")
    }
}
