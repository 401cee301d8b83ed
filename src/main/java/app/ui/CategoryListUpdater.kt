/*
 * Copies a new category list into the activity's full and shown category lists, each under its own
 * lock, then gives the category RecyclerView an adapter holding that list: the existing adapter is
 * refreshed, or one is created on first use.
 */
package app.ui

import com.teltevo.player.MoviesActivity

suspend fun updateCategoryList(activity: MoviesActivity, list: List<CategoryItem4>) {
    val all = activity.allCategoryItems
    synchronized(all) {
        all.clear()
        all.addAll(list)
    }
    val cat = activity.categoryItems
    synchronized(cat) {
        cat.clear()
        cat.addAll(list)
    }
    val existing = activity.categoryAdapter
    if (existing != null) {
        // The adapter gets a copy from toList, so later clears of categoryItems do not empty the
        // list it is showing.
        val items = activity.categoryItems.toList()
        existing.items = items
        existing.notifyDataSetChanged()
    } else {
        val newAdapter = MainListAdapter(activity, activity.categoryItems.toList(), 2)
        activity.categoryAdapter = newAdapter
        val adapter = activity.categoryAdapter
        activity.recyclerCategories.adapter = adapter
    }
}

/** The new category list goes to the sidebar (MovieCategoryLoader, on the main thread). */
suspend fun MoviesActivity.CategoryListUpdater(list: List<CategoryItem4>) = updateCategoryList(this, list)
