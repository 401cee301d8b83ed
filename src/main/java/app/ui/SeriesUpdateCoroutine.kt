/*
 * Applies results to the series list. It refreshes the rows at the given positions and merges new
 * key-to-rating pairs into filteredRatings and the adapter. It then refreshes rated rows and
 * restarts the count job when sorting by rating.
 */
package app.ui

import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.CoroutineScope

class `SeriesUpdateCoroutine`(val informClicks: SeriesActivity, val itemSelected: Set<*>, val adapter: List<*>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val sa = informClicks.seriesAdapter ?: return
        itemSelected.forEach { i ->
            val pos = i as Int
            // Positions outside the adapter's current range are skipped rather than passed to
            // notifyItemChanged.
            if (pos in 0 until sa.itemCount) sa.notifyItemChanged(pos)
        }
        if (adapter.isNotEmpty()) {
            // A copy is filled and then assigned, so the previous map is left unchanged; a later
            // pair with the same key overwrites an earlier one.
            val merged = HashMap<String, Double>(informClicks.filteredRatings)
            adapter.forEach { pair ->
                val p = pair as Pair<*, *>
                merged[p.first as String] = (p.second as Number).toDouble()
            }
            informClicks.filteredRatings = merged
            sa.ratings = merged
            for (pair in adapter) {
                val p = pair as Pair<*, *>
                val seriesKey = p.first as String
                val idx = informClicks.visibleSeries.indexOfFirst { it.key == seriesKey }
                if (idx >= 0) {
                    sa.notifyItemChanged(idx)
                }
            }
            if (informClicks.seriesSortOption == SeriesSortOption.RATING) {
                informClicks.restartCountJob()
            }
        }
    }
}
