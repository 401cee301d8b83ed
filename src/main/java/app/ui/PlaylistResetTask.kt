/*
 * Finishes a full playlist reset by dismissing the confirming dialog, clearing every playlist
 * through the activity's manager, refreshing the playlist info and showing a short toast.
 */
package app.ui

import android.widget.Toast
import com.teltevo.player.MainActivity
import com.teltevo.player.R
import androidx.appcompat.app.AlertDialog as PinDialog

class PlaylistResetTask(private val dialog: PinDialog, private val activity: MainActivity) {
    private fun run() {
            dialog.dismiss()
            activity.playlistManager.clearAll()
            // Runs after clearAll so the refreshed info reflects the emptied state.
            activity.updatePlaylistInfo()
            Toast.makeText(activity, activity.getString(R.string.reset_all_done), Toast.LENGTH_SHORT).show()
        }
}
