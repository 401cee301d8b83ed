/*
 * Routes clicks from ReplayActivity controls, using the action code chosen when the listener is
 * built. Codes 0 and 12, and any unlisted code, start the channel list, series or movies screen
 * and finish this one. The other codes drive fullscreen mode, play and pause, fit mode, program
 * stepping, the programs popup, closing the screen and clearing the search field. Codes 4 to 7 and
 * 9 end by calling showFullscreenControls(true).
 */
package app.ui

import android.content.Intent
import android.view.View
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.MoviesActivity
import com.teltevo.player.ReplayActivity
import com.teltevo.player.SeriesActivity

class ReplayMenuClickListener(
    val activity: ReplayActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val act = activity
        when (action) {
            0 -> {
                act.startActivity(Intent(act, ChannelListActivity::class.java))
                act.finish()
            }
            1 -> {
                act.enterFullscreen()
            }
            2 -> {
                act.enterFullscreen()
            }
            3 -> {
                act.exitFullscreen()
            }
            4 -> {
                val player = act.player
                // With a null player the toggle is skipped, but the icon and controls are still
                // refreshed.
                if (player != null) {
                    if (player.isPlaying) {
                        player.pause()
                    } else {
                        player.play()
                    }
                }
                act.updatePlayPauseIcon()
                act.showFullscreenControls(true)
            }
            5 -> {
                // The fit mode cycles and wraps around; with three modes, index 2 becomes 0.
                // FIT_MODE_VALUES is read at the same index, so it needs at least as many entries
                // as FIT_MODES.
                act.fitModeIndex = (act.fitModeIndex + 1) % act.FIT_MODES.size
                val i = act.fitModeIndex
                // Both player views get the same resize mode, so preview and fullscreen stay
                // matched.
                act.previewPlayerView.setResizeMode(act.FIT_MODE_VALUES[i])
                act.fullscreenPlayerView.setResizeMode(act.FIT_MODE_VALUES[i])
                act.fsTvFitLabel.setText(act.FIT_MODES[i])
                act.showFullscreenControls(true)
            }
            6 -> {
                act.stepProgram(-1)
                act.showFullscreenControls(true)
            }
            7 -> {
                act.stepProgram(1)
                act.showFullscreenControls(true)
            }
            8 -> {
                val items = act.programItems
                // A press while the popup is open closes it instead of building it again.
                if (act.programsPopupOpen) {
                    act.hideProgramsPopup()
                    return
                }
                val list = ArrayList<ProgramItem>()
                // Only ProgramItem entries are kept; if there are none, the popup stays closed and
                // programsPopupOpen stays false.
                items.forEach { if (it is ProgramItem) list.add(it) }
                if (list.isEmpty()) return
                act.programsPopupOpen = true
                act.fsProgramsRecycler.adapter = MainListAdapter(act, list, 3)
                act.fsProgramsPopup.visibility = View.VISIBLE
                act.refreshEpg()
                // Focus the currently selected program, or the first one if it is not listed
                var focusPos = 0
                for ((idx, item) in list.withIndex()) {
                    val selected =
                        items.getOrNull(act.selectedProgramIndex) as? ProgramItem
                    if (selected != null && selected.program.id == item.program.id) {
                        focusPos = idx
                        break
                    }
                }
                // Scrolling is posted so it runs on a later pass, after the new adapter has been
                // set.
                act.fsProgramsRecycler.post { act.scrollToFocusedProgram(focusPos) }
            }
            9 -> {
                act.showFullscreenControls(true)
            }
            10 -> {
                act.finish()
            }
            11 -> {
                // Clears the search text and hides the keyboard without leaving the screen.
                act.etSearch.text.clear()
                act.hideKeyboard(act.etSearch)
            }
            12 -> {
                act.startActivity(Intent(act, SeriesActivity::class.java))
                act.finish()
            }
            else -> {
                act.startActivity(Intent(act, MoviesActivity::class.java))
                act.finish()
            }
        }
    }
}
