/*
 * Makes a tapped playlist row the active playlist in AccountActivity and reloads the account view
 * in the activity's lifecycle scope; tapping the row that is already current does nothing.
 */
package app.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.AccountActivity
import kotlinx.coroutines.launch

class AccountPlaylistClickListener(
    private val isCurrent: Boolean,
    private val activity: AccountActivity,
    private val playlistEntry: Playlist,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!isCurrent) {
            val accountActivity = activity
            accountActivity.playlistManager.setActivePlaylist(playlistEntry.id)
            val currentPl = accountActivity.playlistManager.getPlaylist(playlistEntry.id)
            // Prefers the manager's stored copy of the playlist and falls back to the tapped entry
            // when the lookup returns null.
            accountActivity.currentPlaylist = currentPl ?: playlistEntry
            accountActivity.lifecycleScope.launch {
                accountLoader(accountActivity)
            }
            return
        }
    }
}
