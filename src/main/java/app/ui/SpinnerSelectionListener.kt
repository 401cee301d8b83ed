/*
 * One item-selected listener serves four screens, and kind picks the branch. Kind 0 sets the
 * channel sort and persists it. Kind 1 maps the position to a movie sort and marks categories for
 * a recount. Kind 2 sets the series sort and restarts its count job. Any other kind treats target
 * as a ListPopupWindow. Target must have the type its kind expects, or the cast throws.
 */
package app.ui

import android.view.View
import android.widget.AdapterView
import androidx.core.content.edit
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.MoviesActivity
import com.teltevo.player.SeriesActivity
import androidx.appcompat.widget.ListPopupWindow

class SpinnerSelectionListener(private val kind: Int, private val target: Any) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (this.kind) {
            0 -> {
                val activity = this.target as ChannelListActivity
                // The position indexes the enum directly, so the spinner entries must follow
                // ChannelSortOption's declaration order; position 2 picks the third constant.
                activity.sortOption = ChannelSortOption.values()[position]
                val sort = activity.sortOption
                // Mode 0 is Context.MODE_PRIVATE, and the sort is stored by its enum name rather
                // than its position.
                activity.getSharedPreferences("channel_page_prefs", 0).edit {
                    putString("sort_option", sort.name)
                }
                activity.applyFilter()
            }
            1 -> {
                val activity = this.target as MoviesActivity
                // Every position past 4 falls to RATING, for example 5 or 9.
                activity.sortOrder = when (position) {
                    0 -> app.ui.MovieSortOption.ID
                    1 -> app.ui.MovieSortOption.NAME_AZ
                    2 -> app.ui.MovieSortOption.NAME_ZA
                    3 -> app.ui.MovieSortOption.LAST_WATCHED
                    4 -> app.ui.MovieSortOption.LAST_ADDED
                    else -> app.ui.MovieSortOption.RATING
                }
                activity.categoriesDirty = true
                activity.refreshCategoryCounts()
            }
            2 -> {
                val activity = this.target as SeriesActivity
                activity.sortOrder = SeriesSortOption.values()[position]
                activity.restartCountJob()
            }
            else -> {
                // -1 is AdapterView.INVALID_POSITION; for any other position the popup's inner
                // list is told to stop hiding its selection highlight.
                if (position != -1) {
                    // The popup's drop-down list is appcompat-internal: reached by reflection.
                    val list = ListPopupWindow::class.java.getDeclaredField("mDropDownList").apply { isAccessible = true }.get(this.target as ListPopupWindow)
                    list?.javaClass?.getDeclaredMethod("setListSelectionHidden", Boolean::class.javaPrimitiveType)?.apply { isAccessible = true }?.invoke(list, false)
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
