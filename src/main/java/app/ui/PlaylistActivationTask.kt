/*
 * Refreshes the playlist and then checks whether it is active, both on the IO dispatcher. If it is
 * active, a dialog says so; otherwise the adapter's refresh handler receives the playlist and its
 * position.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun playlistActivationTask(position: Int, playlist: Playlist, holder: PlaylistAdapter, context: PlaylistManagerActivity) {
    withContext(Dispatchers.IO) {
        context.refreshPlaylist(playlist)
    }

    // The check starts only after the refresh returns, because withContext suspends until its
    // block completes.
    val activated = withContext(Dispatchers.IO) {
        context.checkPlaylistActive(playlist)
    }

    if (activated) {
        holder.activity.let { ctx ->
            AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.active_cache)).setMessage("\"${playlist.name}\" is now active.\n\nAll content will be loaded from local cache.").setPositiveButton(ctx.getString(R.string.ok), null).show()
        }
    } else {
        holder.onRefreshClick(playlist, position)
    }
}
