/*
 * Rebuilds the channel screen's category list from a freshly loaded channel list and pushes it
 * into the activity's adapters. It copies the channels into the activity, counts channels per
 * normalised group, then adds items in order: Last Viewed and Favorites when non-empty, then All,
 * then each named group alphabetically. Hidden bouquets for the current playlist are removed and
 * the All count lowered before the list replaces the activity's categories. Adapters are created
 * on the first call and refreshed on later ones, after which filtering, last-channel restore and
 * the count label run.
 */
package app.ui

import com.teltevo.player.R
import android.view.View
import com.teltevo.player.ChannelListActivity

class ChannelCategoryUpdater(
    private val activity: ChannelListActivity,
    private val channels: List<Channel>
) {

    fun update() {
        activity.channels.clear()
        activity.channels.addAll(channels)
        activity.hideLoading()

        val newCategories = activity.categories
        val groupItems = activity.groupItems

        val groupCount = mutableMapOf<String, Int>()
        activity.channels.forEach { ch ->
            val g = activity.normalizeCategory(ch.groupTitle)
            groupCount[g] = (groupCount[g] ?: 0) + 1
        }

        groupItems.clear()

        activity.playlist?.let { pl ->
            val recent = RecentChannels.load(activity, pl.id)
            // Counts only recent ids that still exist in the loaded list, so stale entries neither
            // add to the count nor make the item appear.
            val recentCount = recent.count { id ->
                activity.channels.any { it.id == id }
            }
            if (recentCount > 0) {
                groupItems.add(CategoryItem2(recentCount, R.drawable.ic_recent, "last_viewed", "Last Viewed"))
            }
        }

        val favCount = activity.favoritesManager.getFavoriteChannelIds().count { id ->
            activity.channels.any { it.id == id }
        }
        if (favCount > 0) {
            groupItems.add(CategoryItem2(favCount, R.drawable.ic_favorite, "favorites", activity.getString(R.string.schedule_favorite)))
        }

        groupItems.add(CategoryItem2(activity.channels.size, R.drawable.ic_list, "all", activity.getString(R.string.all)))
        // Blank group names get no entry; each remaining group uses its name as both id and label,
        // with icon 0.
        groupCount.entries.filter { it.key.isNotBlank() }
            .sortedBy { it.key }
            .forEach { (g, c) ->
                groupItems.add(CategoryItem2(c, 0, g, g))
            }

        activity.playlist?.let { pl ->
            val hidden = PlayerPrefs(activity).hiddenBouquets(pl.id)
            // Hidden ids are compared with item ids, so a group is removed when its normalised
            // name is in the hidden set.
            groupItems.removeIf { it.id in hidden }

            // With 10 channels of which 3 belong to a hidden group, All shows 7 rather than the
            // full list size.
            groupItems.find { it.id == "all" }?.let { allItem ->
                allItem.count = activity.channels.count { activity.normalizeCategory(it.groupTitle) !in hidden }
            }
        }

        newCategories.clear()
        newCategories.addAll(groupItems)

        val filteredChannels = activity.filteredChannels
        // On the first call the adapter wraps the categories list itself; later calls reassign
        // items and redraw everything.
        if (activity.categoryAdapter == null) {
            activity.categoryAdapter = MainListAdapter(activity, newCategories as ArrayList<Any>)
            activity.recyclerCategories.adapter = activity.categoryAdapter
        } else {
            activity.categoryAdapter?.apply {
                this.items = newCategories
                notifyDataSetChanged()
            }
        }
        if (activity.channelAdapter == null) {
            activity.channelAdapter = ChannelListAdapter(activity, filteredChannels)
            activity.recyclerChannels.adapter = activity.channelAdapter
        } else {
            activity.channelAdapter?.apply {
                this.channels = filteredChannels
                notifyDataSetChanged()
            }
        }

        // Runs after both adapters are in place, because filtering and restoring the last channel
        // act on them.
        activity.applyFilter()
        activity.restoreLastChannel()

        activity.tvNoChannels.visibility = View.GONE

        activity.updateChannelCount()
    }
}
