/*
 * Replaces the activity's unfiltered movie list with newly loaded movies, rebuilds the categories,
 * pushes them to the category adapter if one exists, and updates the count label.
 */
package app.ui

import android.widget.TextView
import com.teltevo.player.MoviesActivity

class MoviesUpdateCoroutine(
    private val activity: MoviesActivity,
    private val movies: ArrayList<MovieItem>,
) {
    fun run() {
        val activity = this.activity
        val list = activity.unfilteredMovies
        // The list is cleared and refilled in place, so other holders of it see the new movies.
        list.clear()
        list.addAll(this.movies)
        activity.rebuildCategories()
        val categoryAdapter = activity.categoryAdapter
        if (categoryAdapter != null) {
            val list2 = activity.categoryItems
            // The adapter gets a snapshot copy, so later changes to categoryItems need another
            // assignment.
            categoryAdapter.items = list2.toList()
            categoryAdapter.notifyDataSetChanged()
        }
        val textView: TextView = activity.tvMovieCount
        // For example, 250 loaded items show as 250 movies.
        textView.setText("${this.movies.size} movies")
        // The whole list is loaded: the filter runs again over all of it.
        activity.refreshCategoryCounts()
    }
}
