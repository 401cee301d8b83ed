/*
 * Handles the add-playlist button: in mode 0 it reads whichever form is selected, validates it,
 * stores a new playlist and starts loading it, and any other mode just finishes the activity. In
 * the M3U branch the URL is first tried as server credentials, and if that parses, an XTREAM
 * playlist is saved and authenticated instead of imported. Each successful path clears pending
 * flags, inserts the playlist and marks it active before authentication or the background import
 * starts, so the stored record exists when loading begins.
 */
package app.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.AddPlaylistActivity
import com.teltevo.player.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddPlaylistClickListener(
    private val activity: AddPlaylistActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Mode 0 submits the form; every other mode finishes the activity.
        when (mode) {
            0 -> {
                val activity = activity
                if (activity.radioM3U.isChecked) {
                    val name = activity.etM3uName.text.toString().trim()
                    val url = AddPlaylistActivity.toHttpScheme(activity.etM3uUrl.text.toString().trim())
                    // Validation stops at the first empty field, and old field errors are cleared
                    // only once every field has passed.
                    if (name.isEmpty()) { activity.tilM3uName.error = activity.getString(R.string.name_required); return }
                    if (url.isEmpty()) { activity.tilM3uUrl.error = activity.getString(R.string.url_required); return }
                    activity.tilM3uName.error = null; activity.tilM3uUrl.error = null
                    val cred = AddPlaylistActivity.parseServerUrl(url)
                    if (cred != null) {
                        // It's actually an Xtream URL pasted into M3U tab
                        val (host, user, pass) = cred
                        // The id is the current epoch time in milliseconds rendered as text; the
                        // parsed host, user and password become the playlist's connection fields.
                        val p = Playlist(System.currentTimeMillis().toString(), name, PlaylistType.XTREAM, host, user, pass)
                        activity.clearPendingFlags(); activity.playlistManager.insert(p); activity.playlistManager.setActive(p.id)
                        activity.authenticate(p, host, user, pass)
                    } else {
                        val playlist = Playlist(System.currentTimeMillis().toString(), name, PlaylistType.M3U, url)
                        activity.clearPendingFlags(); activity.playlistManager.insert(playlist); activity.playlistManager.setActive(playlist.id)
                        // Optional credential text; a missing view or a blank value both give
                        // null.
                        val credUrl = activity.etM3uCredential?.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
                        activity.showOverlay(activity.getString(R.string.overlay_importing), 5)
                        // The import runs on the IO dispatcher inside the activity's lifecycle
                        // scope, so it is cancelled if the activity is destroyed.
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            PlaylistImportJob(activity, playlist, credUrl, url).run()
                        }
                    }
                } else {
                    val name = activity.etXtreamName.text.toString().trim()
                    val server = AddPlaylistActivity.toHttpScheme(activity.etXtreamServer.text.toString().trim())
                    val user = activity.etXtreamUsername.text.toString().trim()
                    val pass = activity.etXtreamPassword.text.toString().trim()
                    if (name.isEmpty()) { activity.tilXtreamName.error = activity.getString(R.string.name_required); return }
                    if (server.isEmpty()) { activity.tilXtreamServer.error = activity.getString(R.string.server_required); return }
                    if (user.isEmpty()) { activity.tilXtreamUsername.error = activity.getString(R.string.username_required); return }
                    if (pass.isEmpty()) { activity.tilXtreamPassword.error = activity.getString(R.string.password_required); return }
                    activity.tilXtreamName.error = null; activity.tilXtreamServer.error = null
                    activity.tilXtreamUsername.error = null; activity.tilXtreamPassword.error = null
                    val baseUrl = AddPlaylistActivity.toHttpScheme(server.trim()).removeSuffix("/")
                    val playlist = Playlist(System.currentTimeMillis().toString(), name, PlaylistType.XTREAM, baseUrl, user, pass)
                    activity.clearPendingFlags(); activity.playlistManager.insert(playlist); activity.playlistManager.setActive(playlist.id)
                    activity.authenticate(playlist, baseUrl, user, pass)
                }
            }
            else -> activity.finish()
        }
    }
}
