/*
 * Clears a playlist's caches on the IO dispatcher, then shows a confirmation naming the playlist
 * and reloads settings.
 */
package app.ui

import com.teltevo.player.R
import com.teltevo.player.SettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun SettingsActivity.SettingsSaveTask(playlist: Playlist) {
    withContext(Dispatchers.IO) {
        activityHelper.clearPlaylistCaches(playlist)
    }
    // This step runs only after clearing finishes, so an exception from clearing skips both the
    // message and the reload.
    showMessage(getString(R.string.settings_playlist_cleared, playlist.name))
    reloadSettings()
}

/** The resync as a coroutine block for the settings dialog (DialogClickListener type 0). */
fun SettingsSaveTask(activity: SettingsActivity, playlist: Playlist): suspend CoroutineScope.() -> Unit =
    { activity.SettingsSaveTask(playlist) }
