/*
 * Handles clicks for three list screens. `type` picks which activity, item and adapter classes the
 * stored fields are cast to in onClick. Type 0 toggles a channel favorite and refreshes the
 * favorites group count. Type 1 selects a category filter on the multi-screen and repaints the old
 * and new rows. Any other type opens a playlist, or asks for a PIN first when it is locked. Those
 * casts throw if the constructor arguments do not match the type.
 */
package app.ui

import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.MultiScreenActivity
import com.teltevo.player.PlaylistManagerActivity

/**

 * Click listener for list items of several screens.

 * Holds the owning activity, the item, its adapter, and position.

 */

class ItemClickListener : View.OnClickListener {

    val type: Int  // 0=ChannelList, 1=MultiScreen, otherwise PlaylistManager

    val activity: BaseActivity

    /**
     * Declared as Any because it holds a Parcelable or a String, depending on the constructor.
     */
    val item: Any

    val holder: RecyclerView.Adapter<*>

    val position: Int

    constructor(activity: BaseActivity, item: Parcelable, holder: RecyclerView.Adapter<*>, position: Int, type: Int) {

        this.type = type

        this.activity = activity

        this.item = item

        this.holder = holder

        this.position = position

    }

    /**
     * Always sets type 1, so the item is a category name and the adapter a ProgramListAdapter.
     */
    constructor(a: MultiScreenActivity, pos: Int, item: String, vh: ProgramListAdapter) {

        type = 1

        activity = a

        position = pos

        this.item = item

        holder = vh

    }



    override fun onClick(v: View) {

        when (type) {

            0 -> {

                val a = activity as ChannelListActivity

                val item = item as Channel

                val holder = holder as ChannelListAdapter

                val fav = a.favoritesManager

                val gi = a.groupItems

                fav.toggleFavoriteChannel(item.id)

                holder.notifyItemChanged(position)

                val favIds = fav.getFavoriteChannelIds()

                // Counts only favorite ids that still match a loaded channel, e.g. 5 stored ids
                // with 3 present in a.channels give 3.
                val count = favIds.count { fid -> a.channels.any { it.id == fid } }

                val favGroup = gi.find { it.id == "favorites" }

                // Without a "favorites" group the new count is not shown anywhere.
                if (favGroup != null) {

                    favGroup.count = count

                    a.groupAdapter?.notifyItemChanged(gi.indexOf(favGroup))

                }

            }

            1 -> {

                val a = activity as MultiScreenActivity

                val item = item as String

                val holder = holder as ProgramListAdapter

                val oldQuery = a.searchQuery

                // Position 0 clears the category filter (null); any other row filters by its
                // string.
                a.searchQuery = if (position == 0) null else item

                a.etSearch.text.clear()

                a.filterChannels("")

                // A null old query maps to row 0; an old query no longer in the list gives -1,
                // which is skipped below.
                val prevIndex = if (oldQuery != null) a.categoryItems.indexOfFirst { it.first == oldQuery } else 0

                if (prevIndex >= 0) holder.notifyItemChanged(prevIndex)

                // Skips a second notify when the same row is clicked again.
                if (position != prevIndex) holder.notifyItemChanged(position)

            }

            else -> {

                val a = activity as PlaylistManagerActivity

                val item = item as Playlist

                val holder = holder as PlaylistAdapter

                val locked = a.pinManager.isPlaylistLocked(item.id)

                if (locked) {

                    // The open for a locked playlist is handed to the PIN prompt instead of
                    // happening here.
                    holder.showPinPrompt(item, DeferredRunnable(holder, item, position, 0))

                } else {

                    holder.openPlaylist(item, position)

                }

            }

        }

    }

}
