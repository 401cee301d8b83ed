/*
 * Makes a playlist the only active one in the manager's adapter, appending it first when no entry
 * shares its id, then opens it through playlistOpenTask in the adapter activity's lifecycle scope.
 */
package app.ui

import androidx.lifecycle.lifecycleScope
import com.teltevo.player.PlaylistManagerActivity
import kotlinx.coroutines.launch

class PlaylistSelectCoroutine(
    private val activity: PlaylistManagerActivity,
    private val item: Playlist,
) {
    fun run() {
        val activity = this.activity
        val playlistAdapter = activity.adapter
        val context = playlistAdapter.activity
        val items = playlistAdapter.items
        val item = this.item
        // Add the playlist unless an entry with the same id is already present
        val iterator = items.iterator()
        while (true) {
            if (!iterator.hasNext()) {
                items.add(item)
                playlistAdapter.notifyDataSetChanged()
                break
            } else if (iterator.next().id == item.id) {
                break
            }
        }
        // The lookup is by id, so the active flag goes on the stored entry, which may be a
        // different object from item; with ids [a, b], selecting c appends it at index 2.
        val index = items.indexOfFirst { it.id == item.id }
        if (index >= 0) {
            val iterator2 = items.iterator()
            while (iterator2.hasNext()) {
                iterator2.next().isActive = false
            }
            items[index].isActive = true
            playlistAdapter.notifyDataSetChanged()
            // The task is tied to that activity's lifecycle and is cancelled when the activity is
            // destroyed.
            context.lifecycleScope.launch {
                playlistOpenTask(index, item, playlistAdapter, context)
            }
        }
    }
}
