/*
 * Replaces the activity's unfiltered movies with list, rebuilds categories, refreshes any category
 * adapter, and shows the count.
 */
package app.ui

import com.teltevo.player.MoviesActivity

fun MoviesActivity.applyList(list: ArrayList<MovieItem>) {
    unfilteredMovies.clear()
    unfilteredMovies.addAll(list)
    rebuildCategories()
    categoryAdapter?.let {
        it.items = categoryItems.toList()
        it.notifyDataSetChanged()
    }
    tvMovieCount.text = "${list.size} movies"
}
