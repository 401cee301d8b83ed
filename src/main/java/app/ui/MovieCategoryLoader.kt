/*
 * Builds the movie category chip list for a playlist and passes it to CategoryListUpdater on the
 * main thread. Chips come in a fixed order. Optional Last Viewed and Favorites chips come first,
 * counted against movies currently in memory. Next is an All chip counting movies outside hidden
 * categories, then one chip per indexed category that is not hidden. movieItems is always read
 * under its own lock. Any exception is logged, and no update happens.
 */
package app.ui

import android.util.Log
import app.ui.PlayerPrefs as PlaylistPrefs
import com.teltevo.player.MoviesActivity
import com.teltevo.player.R
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ── Category loading (DB-driven) ─────────────────────────────────────────────

suspend fun MoviesActivity.MovieCategoryLoader(
        repo: ChannelRepository,
        playlistId: String
) {
        try {
            val total = repo.getMovieCount(playlistId)
            val chips = repo.loadCategoryIndex(playlistId, "movies")
            val newChips = mutableListOf<CategoryItem4>()

            // Compute smart counts from in-memory data
            val currentIds = synchronized(movieItems) { movieItems.map { it.movieId }.toSet() }
            val playlistForCounts = currentPlaylist
            // Smart chips appear only when a playlist is loaded and movies are in memory, and only
            // when their count is above zero.
            if (playlistForCounts != null && currentIds.isNotEmpty()) {
                // At most 50 last-viewed ids are checked, and only those still in movieItems
                // count. For example, 50 ids with 12 present gives a chip of 12.
                val lastViewed = viewStateManager.getLastViewedIds(playlistForCounts.id).take(50)
                val lvCount = lastViewed.count { it in currentIds }
                if (lvCount > 0) newChips.add(CategoryItem4(lvCount, "last_viewed", "▶ Last Viewed"))
                val favCount = favoritesManager.getFavoriteMovieIds().count { it in currentIds }
                if (favCount > 0) newChips.add(CategoryItem4(favCount, "favorites", "★ Favorites"))
            }

            // "All Movies" chip
            val allLabel = try { getString(R.string.nav_filter_all_categories) } catch (_: Exception) { "All Movies" }
            // Filter out hidden categories
            val hiddenIds = if (currentPlaylist != null) PlaylistPrefs(this).hiddenBouquets(playlistId) else emptySet<String>()
            // The snapshot is copied under the lock so counting can run without holding it.
            val movieCountSnapshot = synchronized(movieItems) { movieItems.toList() }
            // Counts only movies whose category is not in hiddenIds.
            val visibleCount = movieCountSnapshot.count { !hiddenIds.contains(SubtitleLabels.categoryKey(it.category)) }
            newChips.add(CategoryItem4(visibleCount, "all", allLabel))

            for (c in chips) {
                // Each index entry holds a name and a count, and the name serves as both the chip
                // id and its label.
                if (c.first !in hiddenIds) newChips.add(CategoryItem4(c.second, c.first, c.first))
            }

            // The chip list is handed over only on the main thread, because it feeds the UI.
            withContext(Dispatchers.Main) {
                CategoryListUpdater(newChips)
            }
        } catch (e: Exception) {
            Log.w("MoviesActivity", "loadCategoriesFromDb error", e)
        }
    }
