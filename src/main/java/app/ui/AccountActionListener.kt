/*
 * Handles a click by the action code fixed at construction: 0 goes back, 1 opens the add-playlist
 * screen, and any other value wipes the current playlist's recent channels and movie and series
 * view history, then logs out on the activity's lifecycle scope.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.AccountActivity
import com.teltevo.player.AddPlaylistActivity
import kotlinx.coroutines.launch

class AccountActionListener(private val activity: AccountActivity, private val action:Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            1 -> activity.startActivity(Intent(activity, AddPlaylistActivity::class.java))
            else -> {
                // Without a current playlist the click returns early, so no history is cleared and
                // no logout happens.
                val playlistId = activity.playlistManager.getCurrentPlaylist()?.id ?: return
                activity.getSharedPreferences("channel_page_prefs", Context.MODE_PRIVATE).edit {
                    remove("${playlistId}_recent_channels")
                }
                ViewStateStore(activity).prefs
                    .edit { remove("view_history_" + playlistId + "_" + "movie") }
                ViewStateStore(activity).prefs
                    .edit { remove("view_history_" + playlistId + "_" + "series")}

                activity.lifecycleScope.launch {
                    activity.logout()
                }
            }
        }
    }
}
