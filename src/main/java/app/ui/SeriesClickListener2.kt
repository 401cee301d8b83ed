/*
 * Handles clicks for the series screen, with one listener instance per button, each created with a
 * fixed action id. Each id maps to one operation. The operations close the screen, toggle and
 * persist the sidebar, toggle the category search with its keyboard, switch between grid and list
 * layouts, or jump to another section.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.MoviesActivity
import com.teltevo.player.ReplayActivity
import com.teltevo.player.SeriesActivity

class SeriesClickListener2(
    private val activity: SeriesActivity,
    private val actionId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val r = activity
        // Ids 0 and 3 both just finish. Any id not listed, including negative ones, opens
        // ReplayActivity.
        when (actionId) {
            0 -> r.finish()
            1 -> {
                val wasVisible = r.isSidebarVisible
                r.isSidebarVisible = !wasVisible
                r.leftSidebar.visibility = if (!wasVisible) View.VISIBLE else View.GONE
                // The stored flag is the inverse of visibility, so a visible sidebar saves
                // sidebar_hidden = false.
                r.getSharedPreferences("series_sidebar_prefs", Context.MODE_PRIVATE).edit().putBoolean("sidebar_hidden", !r.isSidebarVisible).apply()
                r.updateSidebarState()
            }
            2 -> {
                // Opening the search focuses the field and shows the keyboard. Closing it clears
                // the query and hides the keyboard.
                val vis = r.categorySearchContainer.visibility == View.VISIBLE
                r.categorySearchContainer.visibility = if (vis) View.GONE else View.VISIBLE
                if (!vis) {
                    r.etSearchCategory.requestFocus()
                    r.getSystemService(Context.INPUT_METHOD_SERVICE).let {
                        it as InputMethodManager
                    }.showSoftInput(r.etSearchCategory, InputMethodManager.SHOW_IMPLICIT)
                } else {
                    r.etSearchCategory.text?.clear()
                    r.getSystemService(Context.INPUT_METHOD_SERVICE).let {
                        it as InputMethodManager
                    }.hideSoftInputFromWindow(r.etSearchCategory.windowToken, 0)
                }
            }
            3 -> r.finish()
            4 -> {
                // The layout changes only if the mode actually switches, so a repeated tap does
                // not rebuild the adapter.
                if (!r.isGridView()) {
                    r.prefs.edit().putBoolean("series_is_grid", true).apply()
                    // The preference is written first, presumably because applyViewMode and
                    // resetAdapter read the new mode through isGridView.
                    r.applyViewMode()
                    r.resetAdapter()
                }
            }
            5 -> {
                if (r.isGridView()) {
                    r.prefs.edit().putBoolean("series_is_grid", false).apply()
                    r.applyViewMode()
                    r.resetAdapter()
                }
            }
            6 -> {
                r.startActivity(Intent(r, MoviesActivity::class.java))
                // The series screen is finished after the target starts, so Back does not return
                // to it.
                r.finish()
            }
            7 -> {
                r.startActivity(Intent(r, ChannelListActivity::class.java))
                r.finish()
            }
            else -> {
                r.startActivity(Intent(r, ReplayActivity::class.java))
                r.finish()
            }
        }
    }
}
