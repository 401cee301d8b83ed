/*
 * Fills in one series item's poster and rating as a suspend lambda, under the activity's
 * posterMutex, so it is serialised with other holders of that lock while it uses the shared
 * caches. If a cached URL with a positive rating exists, it is reused without a fetch. Otherwise
 * PosterLookup runs on the IO dispatcher, and its result is written to the in-memory maps and to
 * shared preferences. Adapter positions to refresh and (key, rating) pairs are appended to
 * collections owned by the caller rather than applied here.
 */
package app.ui

import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class PageLoadCoroutine(
    val activity: SeriesActivity,
    val item: SeriesItem,
    val pendingAdapterUpdates: MutableSet<Int>,
    val collectedRatings: MutableList<Pair<String, Double>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // A cancelled scope returns before the lock is taken.
        if (!coroutineScope.isActive) return
        activity.posterMutex.withLock {
            val sName = item.name
            val sKey = item.key
            try {
                // Cached poster with a known rating: reuse it without fetching
                if (activity.posterUrls.containsKey(sName) && (activity.ratings[sName] ?: 0.0) > 0.0) {
                    val cachedUrl = activity.posterUrls[sName]!!
                    val cachedRating = activity.ratings[sName] ?: 0.0
                    // An empty cached URL, or an item that already has a logo, leaves the logo
                    // alone; the rating is still collected.
                    if (cachedUrl.isNotEmpty() && item.logo.isNullOrBlank()) {
                        item.logo = cachedUrl
                        // The position is looked up by key in visibleSeries; a series that is not
                        // shown gives -1, so no adapter update is queued.
                        val index = activity.visibleSeries.indexOfFirst { it.key == sKey }
                        if (index >= 0) {
                            pendingAdapterUpdates.add(index)
                        }
                    }
                    if (cachedRating > 0.0) {
                        collectedRatings.add(Pair(sKey, cachedRating))
                    }
                    return@withLock
                }

                // The lookup returns a URL and a rating; for example, ("", 0.0) caches an empty
                // URL and writes no preference at all.
                val fullResult = withContext(Dispatchers.IO, PosterLookup(activity, sName))
                val pair = fullResult.first
                val rating = fullResult.second

                activity.posterUrls[sName] = pair
                if (rating > 0.0) {
                    activity.ratings[sName] = rating
                    // Ratings are saved under an "r:" key as a Float, so Double precision is lost
                    // in storage.
                    activity.sharedPrefs.edit().putFloat("r:$sName", rating.toFloat()).apply()
                    collectedRatings.add(Pair(sKey, rating))
                }
                if (pair.isNotEmpty()) {
                    activity.sharedPrefs.edit().putString("p:$sName", pair).apply()
                    if (item.logo.isNullOrBlank()) {
                        item.logo = pair
                        val index = activity.visibleSeries.indexOfFirst { it.key == sKey }
                        if (index >= 0) {
                            pendingAdapterUpdates.add(index)
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure caches an empty URL. Unless a positive rating is already held for the
                // name, that entry fails the cache check, and a later run looks the name up again.
                activity.posterUrls[sName] = ""
            }
        }
    }
}
