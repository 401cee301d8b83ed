/*
 * Replaces the series screen's category and filter lists with the new set. It then tells the
 * existing category adapter to redraw, or on first load creates one over the filter list and
 * attaches it.
 */
package app.ui

import com.teltevo.player.SeriesActivity

class SeriesCategoriesUpdater(val activity: SeriesActivity, val categories: ArrayList<CategoryItem>) {
    fun run() {
        activity.categoryItems.clear()
        activity.categoryItems.addAll(categories)
        activity.categoryFilters.clear()
        activity.categoryFilters.addAll(categories)
        val categoryAdapter = activity.categoryAdapter
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged()
        } else {
            val categoryAdapter2 = CategoryAdapter(activity, activity.categoryFilters)
            activity.categoryAdapter = categoryAdapter2
            activity.recyclerCategories.adapter = categoryAdapter2
        }
    }
}
