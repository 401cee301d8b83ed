/*
 * Handles the main menu's buttons, picking the behaviour from an integer action code fixed at
 * construction. Code 0 refreshes a playlist. It picks or activates a playlist, clears its
 * pending-refresh flag and drops the manager's cache. It then shows a non-cancellable progress
 * dialog built in code and hands the bar, percent label and dialog to PlaylistRefreshJob on the IO
 * dispatcher. Other codes launch lock or redirect coroutines, open account or playlist screens,
 * show the exit dialog, or ask for the settings unlock.
 */
package app.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.AccountActivity
import com.teltevo.player.MainActivity
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.R
import app.prefs.ParentalPrefs
import app.ui.MainMenuAction as Callback
import app.ui.PlaylistSyncJob2 as PlaylistRefreshJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainMenuClickListener(
    private val activity: MainActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Prefers the active playlist. Otherwise it takes the first stored playlist and
                // makes it active, so later screens see the same choice.
                val playlist = activity.playlistManager.getActivePlaylist() ?: activity.playlistManager.getPlaylists().firstOrNull().also { firstPlaylist ->
                    if (firstPlaylist == null) {
                        Toast.makeText(activity, activity.getString(R.string.no_playlist), Toast.LENGTH_LONG).show()
                        activity.updatePlaylistInfo()
                        // This return leaves onClick itself, so no dialog or refresh starts when
                        // no playlist exists.
                        return
                    }
                    activity.playlistManager.setActivePlaylist(firstPlaylist.id)
                } ?: return

                val prefs = activity.getSharedPreferences("playlist_refresh", android.content.Context.MODE_PRIVATE)
                // The stored flag is removed for this playlist id, because a manual refresh is
                // starting now.
                if (prefs.getBoolean("needs_refresh_${playlist.id}", false)) {
                    prefs.edit().remove("needs_refresh_${playlist.id}").apply()
                }

                // The cache is dropped before the refresh so that reads after it do not return
                // stale playlist data.
                activity.playlistManager.invalidateCache()
                val density = activity.resources.displayMetrics.density
                // Sizes are dp values scaled by density. At density 2.0, 24 dp becomes 48 px of
                // padding.
                val padding = (24 * density).toInt()
                val dialogView = android.widget.LinearLayout(activity).apply {
                    orientation = android.widget.LinearLayout.VERTICAL
                    gravity = android.view.Gravity.CENTER_HORIZONTAL
                    setPadding(padding, padding, padding, padding)
                    minimumWidth = (260 * density).toInt()
                }

                dialogView.addView(android.widget.TextView(activity).apply {
                    text = activity.getString(R.string.refreshing_playlist)
                    textSize = 17f
                    setTextColor(Color.WHITE)
                    setTypeface(null, Typeface.BOLD)
                    gravity = android.view.Gravity.CENTER
                    setPadding(0, 0, 0, padding)
                })

                val progressBar = android.widget.ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
                    max = 100
                    progress = 0
                    isIndeterminate = false
                    // Width 0 with weight 1 lets the bar fill whatever width the percent label
                    // beside it leaves free.
                    layoutParams = android.widget.LinearLayout.LayoutParams(
                        0,
                        (8 * density).toInt(),
                        1f
                    )
                }
                val percentText = android.widget.TextView(activity).apply {
                    text = "0%"
                    textSize = 13f
                    setTextColor(Color.parseColor("#00D9FF"))
                    setTypeface(null, Typeface.BOLD)
                    setPadding((8 * density).toInt(), 0, 0, 0)
                    minWidth = (40 * density).toInt()
                }
                dialogView.addView(android.widget.LinearLayout(activity).apply {
                    orientation = android.widget.LinearLayout.HORIZONTAL
                    gravity = android.view.Gravity.CENTER_VERTICAL
                    addView(progressBar)
                    addView(percentText)
                })
                dialogView.addView(android.widget.TextView(activity).apply {
                    text = playlist.name
                    textSize = 13f
                    setTextColor(Color.parseColor("#AAAAAA"))
                    gravity = android.view.Gravity.CENTER
                    setPadding(0, (10 * density).toInt(), 0, 0)
                })

                // Not cancelable, so back presses and outside taps cannot dismiss the dialog. Only
                // code holding the dialog reference can close it.
                val dialog = AlertDialog.Builder(activity)
                    .setView(dialogView)
                    .setCancelable(false)
                    .create().apply {
                        window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#E6050F1A")))
                        show()
                    }
                // The refresh job runs on the IO dispatcher, tied to the activity's lifecycle
                // scope, and receives the views it must update.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    PlaylistRefreshJob(playlist, activity, progressBar, percentText, dialog).run()
                }
            }
            1 -> activity.lifecycleScope.launch { StartupRedirectJob(activity).run() }
            2 -> activity.lifecycleScope.launch { activity.replayCheckCoroutine() }
            3 -> activity.showExitDialog()
            4 -> activity.lifecycleScope.launch { LockChannelsCheck(activity) }
            5 -> activity.lifecycleScope.launch { LockMoviesCoroutine(activity).run() }
            6 -> activity.lifecycleScope.launch { activity.lockSeriesCheck() }
            7 -> activity.startActivity(Intent(activity, AccountActivity::class.java))
            8 -> activity.startActivity(Intent(activity, PlaylistManagerActivity::class.java))
            else -> ParentalPrefs(activity).requestUnlock("lock_settings", Callback(activity, 1))
        }
    }
}
