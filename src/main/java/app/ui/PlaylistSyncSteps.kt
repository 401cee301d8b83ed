package app.ui

import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.teltevo.player.MainActivity
import kotlinx.coroutines.CompletableDeferred

// The steps of the dashboard's Reload card (PlaylistSyncJob2).

/** The playlist's M3U, fetched and parsed again. */
internal suspend fun FetchWithTimeoutAction(playlist: Playlist): M3uMeta = resolveStringJob(playlist.url)

/** Logs in to the Xtream account and fetches its content; progress goes to the dialog's bar. */
internal fun FetchPlaylistAction(playlist: Playlist, progressBar: ProgressBar, percentText: TextView, result: CompletableDeferred<XtreamAllContent>) {
    XtreamApi.loginAsync(
        playlist.url, playlist.username ?: "", playlist.password ?: "",
        ProgressCallback(progressBar, percentText, 0),
        XtreamReloadCallback(result)
    )
}

internal suspend fun ReportSuccessAction(dialog: AlertDialog, activity: MainActivity) {
    dialog.dismiss()
    activity.updatePlaylistInfo()
    activity.playlistManager.getActivePlaylist()?.let { step<Unit>(ShowFormattedToastTask(activity, it, null)) }
}

internal suspend fun ReportFailureAction(dialog: AlertDialog, activity: MainActivity, e: Exception) {
    dialog.dismiss()
    step<Unit>(ShowToastTask(activity, null))
}
