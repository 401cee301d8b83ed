/*
 * Each listener is built with one fixed action code, and onClick branches on it to change
 * MoviesActivity's state and views directly. Codes 1 and 2 switch between grid and list mode, code
 * 3 shows or hides the sidebar and saves that choice, codes 4 to 6 open another screen and close
 * this one, and code 7 closes it. Code 0 shows or hides the category search box together with the
 * soft keyboard, and any other code also closes the screen.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.MoviesActivity
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity
import com.teltevo.player.SeriesActivity

/**
 * Routes MoviesActivity's button clicks (category search toggle, view modes, sidebar toggle,
 * switching to series / channels / replay, and closing) onto the activity.
 */
class MoviesClickListener(val activity: MoviesActivity, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val activity = activity
        when (action) {
            1 -> {
                // Acts only on a real switch from list to grid, so pressing the grid button while
                // already in grid mode skips the rebuild.
                if (!activity.isGridView) {
                    activity.isGridView = true
                    activity.updateViewModeButtons()
                    activity.computeGridSizing()
                    // The adapter is rebuilt last, after isGridView and the grid sizing have both
                    // been updated.
                    activity.rebuildMovieAdapter()
                }
            }

            2 -> {
                // Mirror of code 1: acts only when leaving grid mode.
                if (activity.isGridView) {
                    activity.isGridView = false
                    activity.updateViewModeButtons()
                    activity.computeGridSizing()
                    activity.rebuildMovieAdapter()
                }
            }

            3 -> {
                activity.sidebarVisible = !activity.sidebarVisible
                activity.leftSidebar.visibility = if (activity.sidebarVisible) View.VISIBLE else View.GONE
                activity.btnToggleSidebar.setImageResource(
                    if (activity.sidebarVisible) R.drawable.ic_arrow_back else R.drawable.ic_view_sidebar
                )
                // Stored as the inverse of sidebarVisible, so a visible sidebar writes
                // sidebar_hidden = false; apply() queues the disk write without blocking the
                // click.
                activity.getSharedPreferences("movies_sidebar_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("sidebar_hidden", !activity.sidebarVisible).apply()
                // Sizing and focus routing are recomputed only after the sidebar's visibility has
                // been changed.
                activity.computeGridSizing(); activity.setFocusRouting()
            }

            // finish() after startActivity removes this screen from the back stack, so Back from
            // the series screen does not return here; codes 5 and 6 behave the same way.
            4 -> {
                activity.startActivity(
                    Intent(
                        activity,
                        SeriesActivity::class.java
                    )
                ); activity.finish()
            }

            5 -> {
                activity.startActivity(
                    Intent(
                        activity,
                        ChannelListActivity::class.java
                    )
                ); activity.finish()
            }

            6 -> {
                activity.startActivity(
                    Intent(
                        activity,
                        ReplayActivity::class.java
                    )
                ); activity.finish()
            }

            7 -> {
                activity.finish()
            }

            0 -> {
                // The search box's visibility is the toggle state: hiding it also clears the typed
                // text and dismisses the keyboard.
                if (activity.categorySearchContainer.visibility == View.VISIBLE) {
                    activity.categorySearchContainer.visibility = View.GONE
                    activity.etSearchCategory.text?.clear()
                    activity.hideKeyboard(activity.etSearchCategory)
                } else {
                    activity.categorySearchContainer.visibility = View.VISIBLE
                    // Focus goes to the field before showSoftInput so that the keyboard attaches
                    // to the search field.
                    activity.etSearchCategory.requestFocus()
                    val shownActivity = activity
                    val currentView = shownActivity.etSearchCategory
                    val inputMethodManager =
                        shownActivity.getSystemService("input_method") as InputMethodManager
                    // Flag 1 is InputMethodManager.SHOW_IMPLICIT, and "input_method" is the
                    // Context.INPUT_METHOD_SERVICE key.
                    inputMethodManager.showSoftInput(currentView, 1)
                }
            }

            else -> activity.finish()
        }
    }
}
