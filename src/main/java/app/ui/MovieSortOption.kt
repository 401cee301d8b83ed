package app.ui

/**
 * The movie sort order, in the order of the spinner's entries (R.array.movie_sort_options):
 * playlist id order, name A–Z, name Z–A, last watched first, last added first, highest rating.
 */
enum class MovieSortOption {
    ID,
    NAME_AZ,
    NAME_ZA,
    LAST_WATCHED,
    LAST_ADDED,
    RATING,
}
