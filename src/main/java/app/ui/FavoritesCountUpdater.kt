/*
 * Waits half a second, recomputes the count of every category item in SeriesActivity, then
 * switches to the main dispatcher to run SeriesJobCanceller. Counts come from the activity's full
 * series list. "all" skips series whose group title is a hidden bouquet of the current playlist.
 * Favourites and continue-watching use the favourites manager and the watch state, and any other
 * id counts series whose group title equals that id.
 */
package app.ui

import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class FavoritesCountUpdater(private val activity: SeriesActivity) : suspend (CoroutineScope) -> Unit {
    /** The launch form SeriesPlaybackJob uses (its continuation argument is not needed). */
    constructor(activity: SeriesActivity, unused: Any?) : this(activity)

    override suspend fun invoke(scope: CoroutineScope) {
        delay(500L)
        val allSeries = activity.allSeries
        // If the scope was cancelled during the delay, nothing is counted and the main-thread step
        // is skipped.
        if (scope.isActive) {
            val favIds = activity.favoritesManager.favoriteIds()
            val currentPl = activity.currentPlaylist
            val hidden = if (currentPl != null) PlayerPrefs(activity).hiddenBouquets(currentPl.id) else emptySet()
            for (catItem in activity.categoryItems) {
                val count = when (catItem.id) {
                    "all" -> allSeries.count { !hidden.contains(it.groupTitle) }
                    "__favorites__" -> allSeries.count {favIds.contains(it.key)}
                    else -> if (catItem.id == "__continue__") {
                        allSeries.count {activity.watchState.seriesWatchState(it.key) != null}
                    } else {
                        allSeries.count {it.groupTitle == catItem.id}
                    }
                }
                catItem.count = count
            }
            withContext(Dispatchers.Main, SeriesJobCanceller(activity, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
