/*
 * Reads playlists on the IO dispatcher, then shows them in the list, refilling the existing
 * adapter or creating one, and posts focus to the active playlist.
 */
package app.ui

import android.view.View
import com.teltevo.player.PlaylistManagerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PlaylistManagerActivity.playlistLoadCoroutine() {
    val playlists = withContext(Dispatchers.IO) { PlaylistLoader(this@playlistLoadCoroutine).run() }
    layoutEmpty.visibility = View.GONE; recyclerView.visibility = View.VISIBLE
    val adapter = playlistAdapter
    if (adapter != null) {
        val newItems = playlists.toMutableList()
        adapter.items.clear(); adapter.items.addAll(newItems); adapter.notifyDataSetChanged()
    } else {
        playlistAdapter = PlaylistAdapter(this@playlistLoadCoroutine, playlists.toMutableList())
        recyclerView.adapter = playlistAdapter
    }
    btnAddPlaylist.visibility = View.GONE
    // The focus position is shifted by one, e.g. an active playlist at index 2 gives position 3;
    // nothing is posted when no playlist is active.
    val activeIndex = playlists.indexOfFirst { it.isActive }
    if (activeIndex >= 0) recyclerView.post(PlaylistFocusRunnable(this@playlistLoadCoroutine, activeIndex + 1, 0))
}
