/*
 * Handles clicks for many views of ChannelListActivity with one listener class, where the integer
 * action given at construction picks the behaviour. Most branches call activity methods or read
 * and write activity fields directly, so the listener holds no state of its own beyond the
 * activity and the code. Codes 7, 23 and 24 open SeriesActivity, MoviesActivity or ReplayActivity
 * and finish the current activity. Codes 13 and 15 lock and unlock the fullscreen view, and any
 * code not listed toggles the category search box.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.MoviesActivity
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity
import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.launch

class ChannelListClickListener(
    private val activity: ChannelListActivity,
    private val action: Int
) : View.OnClickListener {

    // action selects which view this listener was bound to
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The flag is flipped first, and both the sidebar visibility and the arrow icon
                // are derived from its new value, so all three stay in step.
                activity.sidebarVisible = !activity.sidebarVisible
                activity.leftSidebar.visibility = if (activity.sidebarVisible) View.VISIBLE else View.GONE
                activity.btnToggleSidebar.setImageResource(
                    if (activity.sidebarVisible)
                        R.drawable.ic_arrow_left_24
                    else
                        R.drawable.ic_arrow_right_24
                )
            }
            1 -> {
                // Fullscreen is only entered while a channel is current; with none set the click
                // does nothing.
                if (activity.currentChannel != null) activity.enterFullscreen()
            }
            2 -> { activity.exitFullscreen() }
            3 -> { activity.setAspectMode(AspectMode.FILL) }
            4 -> { activity.setAspectMode(AspectMode.ZOOM) }
            5 -> { activity.setAspectMode(AspectMode.W_16_9) }
            6 -> { activity.setAspectMode(AspectMode.H_4_3) }

            7 -> {
                activity.startActivity(
                    Intent(activity, SeriesActivity::class.java)
                )
                // Finishing after startActivity removes this activity from the back stack, so
                // going back from the new screen does not return here.
                activity.finish()
            }

            // ── Sleep timer ───────────────────────────────────────
            8 -> { activity.setSleepTimer(15) }
            9 -> { activity.setSleepTimer(30) }
            10 -> { activity.setSleepTimer(60) }
            11 -> { activity.setSleepTimer(90) }
            12 -> { activity.setSleepTimer(0) }

            // ── Lock ──────────────────────────────────────────────
            13 -> {
                // The lock flag is set before the overlay is shown and the fullscreen controls are
                // hidden.
                activity.fsLocked = true
                activity.fsLockOverlay.visibility = View.VISIBLE
                activity.fsTvLockMessage.text = activity.getString(R.string.press_ok_to_unlock)
                activity.hideFullscreenControls()
                // Any earlier lockJob is cancelled before a new one starts, so only one hideFsLock
                // coroutine runs at a time; lifecycleScope also cancels it when the activity is
                // destroyed.
                activity.lockJob?.cancel()
                activity.lockJob = activity.lifecycleScope.launch {
                    hideFsLock(activity)
                }
            }

            14 -> { activity.finish() }

            // ── Unlock ────────────────────────────────────────────
            15 -> {
                // Unlock reverses the lock steps but does not cancel lockJob.
                activity.fsLocked = false
                activity.fsLockOverlay.visibility = View.GONE
                activity.showFullscreenControls()
            }

            16 -> { activity.playPreviousChannel() }
            17 -> { activity.playNextChannel() }

            18 -> { activity.togglePlayPause() }
            19 -> { activity.toggleSettingsPanel() }
            20 -> { activity.hideSettingsPanel() }

            21 -> {
                // The load task starts only when a channel is current, and each click launches a
                // new coroutine.
                activity.currentChannel?.let { ch ->
                    activity.lifecycleScope.launch { channelListLoadTask(activity, ch) }
                }
            }
            22 -> { activity.setAspectMode(AspectMode.FIT) }

            23 -> {
                activity.startActivity(
                    Intent(activity, MoviesActivity::class.java)
                )
                activity.finish()
            }
            24 -> {
                activity.startActivity(
                    Intent(activity, ReplayActivity::class.java)
                )
                activity.finish()
            }

            25 -> { activity.finish() }

            else -> {
                // Reached for every code not matched above, including any value above 25 or below
                // 0; the current visibility decides whether the box opens or closes.
                val isSearchVisible = activity.categorySearchContainer.visibility == View.VISIBLE
                activity.categorySearchContainer.visibility =
                    if (isSearchVisible) View.GONE else View.VISIBLE
                if (!isSearchVisible) {
                    // Focus is requested before showSoftInput, because the input method shows for
                    // the focused view.
                    activity.etSearchCategory.requestFocus()
                    (activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager)
                        .showSoftInput(
                            activity.etSearchCategory,
                            InputMethodManager.SHOW_IMPLICIT
                        )
                } else {
                    // Closing the box clears the typed query as well as hiding the keyboard.
                    activity.etSearchCategory.text.clear()
                    activity.hideKeyboard(activity.etSearchCategory)
                }
            }
        }
    }
}
