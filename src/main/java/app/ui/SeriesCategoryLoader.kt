/*
 * Builds the series category list for one playlist from the activity's loaded series and the
 * repository's category index, then applies it with UpdateCategoriesAction on the main thread.
 * Continue Watching and Favorites come first, each only when its count is above zero, then All
 * Series, then every indexed category not hidden for this playlist. Any exception is logged and no
 * update is made.
 */
package app.ui

import android.util.Log
import com.teltevo.player.SeriesActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeriesCategoryLoader(
    private val repository: ChannelRepository,
    private val item: Playlist,
    private val activity: SeriesActivity
) {
    suspend fun run() {
        val items = activity.allSeries
        try {
            val total = repository.getSeriesCount(item.id)
            val apiCategories = repository.loadCategoryIndex(item.id, "series")
            val existingKeys = items.map { it.key }.toHashSet()
            val continueCount = items.count { activity.watchState.seriesWatchState(it.key) != null }
            val categories = java.util.ArrayList<CategoryItem>()
            if (continueCount > 0) categories.add(CategoryItem(continueCount, "__continue__", "▶ Continue Watching"))
            val favIds = activity.favoritesManager.favoriteIds()
            // Favourite ids absent from the loaded series are not counted, e.g. five favourite ids
            // with three present give 3.
            val favCount = favIds.count { it in existingKeys }
            if (favCount > 0) categories.add(CategoryItem(favCount, "__favorites__", "★ Favorites"))
            val hidden = PlayerPrefs(activity).hiddenBouquets(item.id)
            categories.add(CategoryItem(items.count { !hidden.contains(it.groupTitle) }, "all", "All Series"))
            apiCategories.forEach { (name, count) -> if (!hidden.contains(name)) categories.add(CategoryItem(count, name, name)) }
            withContext(Dispatchers.Main) { UpdateCategoriesAction(null, activity, categories).run() }
        } catch (e: Exception) { Log.w("SeriesActivity", "loadSeriesCategoriesFromDb error", e) }
    }
}
