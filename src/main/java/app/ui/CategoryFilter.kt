/*
 * Builds a channel list for the multi-screen view and passes it to MultiScreenRefreshTask on the
 * main dispatcher. A blank category matches the activity's channels by group title against
 * searchQuery. A non-blank category runs channelSearchTask on the IO dispatcher.
 */
package app.ui

import com.teltevo.player.MultiScreenActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryFilter(
    private val category: String,
    private val activity: MultiScreenActivity
) {
    suspend fun run() {
        val currentList = activity.channels
        var filteredList: List<Channel> = currentList
        if (category.isBlank()) {
            val query = activity.searchQuery
            // A null query keeps the full channel list unfiltered.
            if (query != null) {
                val grouped = ArrayList<Channel>()
                for (channel in currentList) {
                    // A channel with no group title counts as "Uncategorized", so the query
                    // "Uncategorized" selects it.
                    if ((channel.groupTitle ?: "Uncategorized") == query) {
                        grouped.add(channel)
                    }
                }
                filteredList = grouped
            }
        } else {
            filteredList = withContext(Dispatchers.IO) {
                channelSearchTask(category, activity)
            }
        }
        withContext(Dispatchers.Main) {
            MultiScreenRefreshTask(activity, filteredList).run()
        }
    }
}
