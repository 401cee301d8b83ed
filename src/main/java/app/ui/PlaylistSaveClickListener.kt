/*
 * Handles the save button of a playlist edit dialog. It checks the name and URL, copies the inputs
 * into the Playlist and stores it locally. On a registered device it also sends the update in the
 * background. It then redraws the row, closes the dialog and asks the adapter to refresh the
 * playlist.
 */
package app.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.app.AlertDialog as PinDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.R
import com.teltevo.player.network.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlaylistSaveClickListener(val nameInput: TextInputEditText, val activity: PlaylistManagerActivity, val urlInput: TextInputEditText, val nameLayout: TextInputLayout, val urlLayout: TextInputLayout, val playlist: Playlist, val usernameInput: TextInputEditText, val passwordInput: TextInputEditText, val epgInput: TextInputEditText?, val adapter: PlaylistAdapter, val position: Int, val dialog: PinDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        val name = nameInput.text.toString().trim()
        val url = urlInput.text.toString().trim()
        // Checking stops at the first empty field and shows its error; both errors are cleared
        // only once both fields pass.
        if (name.isEmpty()) {
            nameLayout.error = activity.getString(R.string.err_enter_name)
            return
        }
        if (url.isEmpty()) {
            urlLayout.error = activity.getString(R.string.err_enter_server_url)
            return
        }
        nameLayout.error = null
        urlLayout.error = null
        playlist.name = name
        playlist.url = url
        // Credentials are copied only for Xtream playlists; other types keep their old values.
        if (playlist.type == PlaylistType.XTREAM) {
            playlist.username = usernameInput.text.toString().trim()
            playlist.password = passwordInput.text.toString().trim()
        }
        var epgUrl = epgInput?.text?.toString()?.trim()
        // Only a non-blank input is written, by reflection, into the epgUrl field. The trimmed
        // text, blank or not, still goes to the remote updater.
        if (epgUrl != null) {
            if (epgUrl.isNotBlank()) {
                try {
                    val declaredField = Playlist::class.java.getDeclaredField("epgUrl").apply { isAccessible = true }
                    declaredField.set(playlist, epgUrl)
                } catch (e: Throwable) {
                    // A failed reflective write is ignored
                }
            }
        }
        activity.playlistManager.save(playlist)
        val apiService = ApiService(activity)
        if (apiService.isRegistered) {
            // The remote update runs on the IO dispatcher in the activity's lifecycle scope, so
            // the dialog closes without waiting for it.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                PlaylistRemoteUpdater(apiService, playlist, epgUrl)()
            }
        }
        adapter.notifyItemChanged(position)
        dialog.dismiss()
        adapter.onRefreshClick(playlist, position)
    }
}
