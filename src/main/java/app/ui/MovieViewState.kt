package app.ui

/**
 * Only lastCategory and lastMovieId are mutable; sort and filter change through copy.
 */
data class MovieViewState(
    var lastCategory: String = "all",
    var lastMovieId: String? = null,
    val sortBy: SortField = SortField.NAME,
    val filterQuery: String = ""
)

/** The movies screen's name for the last selected category. */
val MovieViewState.selectedCategory: String get() = lastCategory
