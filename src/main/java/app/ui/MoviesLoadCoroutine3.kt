/*
 * Runs loadMoviesBlock off the main thread, then, back on the caller's context, gives the category
 * adapter, if one exists, its own copy of categoryItems and redraws it.
 */
package app.ui

import com.teltevo.player.MoviesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**

 * Loads movies on the IO dispatcher, then refreshes the category adapter.

 */

class MoviesLoadCoroutine3(val activity: MoviesActivity) {

    suspend fun loadCategories() {

        withContext(Dispatchers.IO) {

            loadMoviesBlock(activity)

        }

        val adapter = activity.categoryAdapter

        if (adapter != null) {

            adapter.items = ArrayList(activity.categoryItems)

            adapter.notifyDataSetChanged()

        }

    }

}
