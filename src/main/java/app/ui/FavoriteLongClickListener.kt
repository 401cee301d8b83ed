/*
 * Handles a long press on a channel row by toggling that channel's favourite state and redrawing
 * the row. It then recomputes the count on the "favorites" group and shows a toast saying whether
 * the channel was added or removed.
 */
package app.ui

import android.view.View
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.R

class FavoriteLongClickListener(
    private val positionSource: ChannelViewHolder2,
    private val adapter: ChannelListAdapter,
    private val activity: ChannelListActivity
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val position = positionSource.bindingAdapterPosition
        val channels = adapter.channels

        if (channels.isEmpty()) {
            return false
        }

        // getOrNull yields null for a negative position such as RecyclerView.NO_POSITION or a
        // stale index, so the press is left unconsumed.
        val channel = channels.getOrNull(position) ?: return false
        val channelId = channel.id
        val groups = activity.groupItems

        activity.favoritesManager.toggleFavoriteChannel(channelId)
        adapter.notifyItemChanged(position)

        val favoriteIds = activity.favoritesManager.getFavoriteChannelIds()
        // Counts only stored favourite ids that match a channel in the activity's full list; three
        // stored ids with one no longer present gives 2.
        var favoritesCount = 0
        if (favoriteIds.isNotEmpty()) {
            for (favId in favoriteIds) {
                val allChannels = activity.channels
                if (allChannels.isEmpty()) continue
                for (ch in allChannels) {
                    if (ch.id == favId) {
                        favoritesCount++
                        break
                    }
                }
            }
        }

        val favGroup = groups.find { it.id == "favorites" }
        if (favGroup != null) {
            favGroup.count = favoritesCount
            activity.groupAdapter?.notifyItemChanged(groups.indexOf(favGroup))
        }

        // The favourite state is read again after toggling, so the message reflects the new state.
        val isFavNow = activity.favoritesManager.getFavoriteChannelIds().contains(channelId)
        val message = activity.getString(if (isFavNow) R.string.favorite_added else R.string.favorite_removed)
        activity.showToast(message)

        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }
}
