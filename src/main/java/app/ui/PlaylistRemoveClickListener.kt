/*
 * Deletes a playlist once the dialog confirms it. The id is recorded in pendingUrls. Server
 * deletion, for registered clients only, and a local clear task both run on IO, and their
 * exceptions are swallowed. The auto-load flag and the stored playlist are then removed, the
 * active id is cleared if none remain, and the row leaves the adapter.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.R
import com.teltevo.player.network.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlaylistRemoveClickListener(val informClicks: Int, val playlist: Playlist, val itemSelected: PlaylistAdapter, val adapter: PlaylistManagerActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        val pos = informClicks
        if (!playlist.isActive) {
            adapter.playlistManager.getActivePlaylist()?.id == playlist.id
        }
        val pid = playlist.id

        adapter.pendingUrls.add(pid)

        // Background server cleanup
        val api = ApiService(adapter)
        // Local cleanup below runs whether or not the client is registered.
        if (api.isRegistered) {
            adapter.lifecycleScope.launch(Dispatchers.IO) {
                try { deletePlaylist(api, pid) } catch (e: Exception) {}
            }
        }

        adapter.lifecycleScope.launch(Dispatchers.IO) {
            try { PlaylistClearTask(adapter, playlist).run() } catch (e: Exception) {}
        }
        // The key is per playlist; for example, id p1 gives auto_loaded_p1.
        adapter.getSharedPreferences("playlist_auto_load", Context.MODE_PRIVATE).edit().remove("auto_loaded_${playlist.id}").apply()

        adapter.playlistManager.deletePlaylist(playlist.id)
        // Eğer son playlist silindiyse active'i de temizle
        if (adapter.playlistManager.getAll().isEmpty()) {
            adapter.playlistManager.setActive("")
        }
        itemSelected.items.removeAt(pos - 1)
        itemSelected.notifyItemRemoved(pos)
        // When the last row is gone, the activity's loadPlaylists is called.
        if (itemSelected.items.isEmpty()) adapter.loadPlaylists()
        Toast.makeText(adapter, adapter.getString(R.string.playlist_deleted_msg), Toast.LENGTH_SHORT).show()
    }
}
