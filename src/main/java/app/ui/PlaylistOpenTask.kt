/*
 * Opens a playlist by first refreshing it on the IO dispatcher and then showing a progress dialog.
 * Its content is loaded either by an M3U import on IO, or, for other types, by an Xtream login
 * whose callbacks receive the list result. A missing username or password is sent as an empty
 * string.
 */
package app.ui

import androidx.lifecycle.lifecycleScope
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun playlistOpenTask(
    position: Int,
    playlist: Playlist,
    handler: PlaylistClickHandler,
    activity: PlaylistManagerActivity
) {
    withContext(Dispatchers.IO) { PlaylistRefresher(activity, playlist).run() }
    val manager = handler.activity
    manager.showProgressDialog(manager.getString(R.string.open_playlist), playlist.name)
    if (playlist.type == PlaylistType.M3U) {
        manager.lifecycleScope.launch(Dispatchers.IO) { PlaylistImportCoroutine(manager, playlist).run() }
        return
    }
    XtreamApi.loginAsync(
        playlist.url, playlist.username ?: "", playlist.password ?: "",
        ActivityCallback(manager, 1),
        ListResultCallback(manager, playlist, handler, 1)
    )
}
