/*
 * One function object serves two roles picked by index: a String argument refilters the activity's
 * category list in place and refreshes its adapter, while a Channel argument yields a new
 * SeriesItem or null.
 */
package app.ui

import com.teltevo.player.SeriesActivity

/**
 * Function used by SeriesActivity: index 0 filters the categories by the
 * search text, any other index builds a series entry from a channel.
 */
class SeriesFilterListener(
    private val activity: SeriesActivity,
    private val index: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (index) {
            0 -> {
                // The cast throws ClassCastException if the argument is not a String.
                val query = p1 as String
                categoryFilter(query)
                return Unit
            }
            else -> {
                val channel = p1 as Channel
                return buildSeriesItem(channel)
            }
        }
    }

    // ─── Category search ────────────────────────────────────────────────────

    private fun categoryFilter(query: String) {
        val source = activity.categoryItems
        activity.categoryFilters.clear()
        // Only an empty query restores every category; a query of spaces is not empty and is
        // matched with contains.
        if (query.isEmpty()) {
            activity.categoryFilters.addAll(source)
        } else {
            val filtered = source.filter { it.name.contains(query, ignoreCase = true) }
            activity.categoryFilters.addAll(filtered)
        }
        activity.categoryAdapter?.notifyDataSetChanged()
    }

    // ─── Series entity builder from channels ────────────────────────────────

    private fun buildSeriesItem(channel: Channel): SeriesItem? {
        // Returns null when the normalized key is blank, when groupedSeries already holds that
        // key, or when the title built from it is blank.
        val key = SeriesActivity.normalizeKey(channel.name).takeIf { it.isNotBlank() } ?: return null
        if (activity.groupedSeries.containsKey(key)) return null
        val title = SeriesActivity.normalizeTitle(key).takeIf { it.isNotBlank() } ?: return null
        // A missing groupTitle becomes "Uncategorized" in both fields, and a null or blank logo
        // becomes a null logoUrl.
        return SeriesItem(
            seriesId = key,
            title = title,
            logoUrl = channel.logo.takeIf { !it.isNullOrBlank() },
            category = channel.groupTitle ?: "Uncategorized",
            groupTitle = channel.groupTitle ?: "Uncategorized"
        )
    }
}
