package app.ui

/** The sort field a saved movie or series view state carries. */
enum class SortField {
    NAME,
}
