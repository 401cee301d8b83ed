package app.ui

import com.teltevo.player.MoviesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.refreshMovies(activity: MoviesActivity) {
    // Short delay before recounting
    delay(500)
    // The refresh ends here if the scope was cancelled during the delay.
    if (!isActive) return

    // With no current playlist, every category keeps its previous count.
    val currentPlaylist = activity.currentPlaylist ?: return

    // Create snapshots for thread safety - prevents ConcurrentModificationException
    val movieItemsSnapshot = synchronized(activity.movieItems) {
        activity.movieItems.toList()
    }

    // Snapshot the categories so the lock isn't held across the per-category loop.
    val categoryItemsSnapshot = synchronized(activity.allCategoryItems) {
        activity.allCategoryItems.toList()
    }

    // O(1) membership lookups for the favorites / last_viewed branches. Computed
    // once per refresh, not once per category.
    val movieIdSet = HashSet<String>(movieItemsSnapshot.size * 2).apply {
        movieItemsSnapshot.forEach { add(it.movieId) }
    }

    val hidden = PlayerPrefs(activity).hiddenBouquets(currentPlaylist.id)

    // Update counts for each category
    categoryItemsSnapshot.forEach { category ->
        val count = when (category.id) {
            "all" -> movieItemsSnapshot.count { !hidden.contains(it.category.categoryPath) }
            "favorites" -> {
                // Count only favorites present in the current movie list
                val favoriteIds = activity.favoritesManager.getFavoriteMovieIds()
                favoriteIds.count { movieId -> movieIdSet.contains(movieId) }
            }
            "last_viewed" -> {
                // Count only last viewed present in the current movie list
                val lastViewedIds = activity.viewStateManager.getRecentlyViewed(currentPlaylist.id).take(50)
                lastViewedIds.count { movieId -> movieIdSet.contains(movieId) }
            }
            else -> movieItemsSnapshot.count {
                it.category.categoryPath == category.id
            }
        }
        // Counts are written off the main thread. The adapter learns of them only through the
        // notify below.
        category.count = count
    }

    // Adapter notification and view changes must run on the main thread.
    withContext(Dispatchers.Main) {
        activity.categoryAdapter?.notifyDataSetChanged()
        activity.updateEmptyViewVisibility()
    }
}

/** refreshMovies as the block MoviesLoadJobCoroutine launches on Dispatchers.IO. */
class RefreshMoviesCoroutine(
    private val activity: MoviesActivity,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.refreshMovies(activity)
}
