package app.ui

/**
 * The category key of a movie or channel group: the group's name trimmed, with "Uncategorized"
 * for a missing or blank one. Category ids, sidebar names and hidden-bouquet names all use it, so
 * a lookup by the selected category finds the same items that were counted under it.
 */
object SubtitleLabels {
    @JvmStatic
    fun categoryKey(category: String?): String =
        category?.trim()?.takeIf { it.isNotEmpty() } ?: "Uncategorized"

    @JvmStatic
    fun normalizeCategory(category: String?): String = categoryKey(category)
}

/** A movie's category key (SubtitleLabels.categoryKey), the id its sidebar category has. */
val String?.categoryPath: String get() = SubtitleLabels.categoryKey(this)
