package app.ui

import java.util.Locale

/**
 * The series sort choices in the order of the sort spinner (array series_sort_options):
 * SpinnerSelectionListener picks values()[position] and SeriesFilterCoroutine sorts by ordinal.
 */
enum class SeriesSortOption {
    RATING,
    NAME_AZ,
    NAME_ZA,
    CONTINUE_WATCHING,
    RECENTLY_ADDED,
    CATEGORY,
}

/** Kinds 0 and 1 order by name ignoring case; kind 2 puts the most recently added first. */
class SeriesItemComparator(private val kind: Int) : Comparator<SeriesItem> {
    override fun compare(a: SeriesItem, b: SeriesItem): Int = when (kind) {
        2 -> compareValues(b.added, a.added)
        else -> a.name.compareTo(b.name, ignoreCase = true)
    }
}

/** Highest rating first, the ratings keyed by series key (kind 1). */
typealias RatingComparator = ComparatorByKey

/** Kinds 7 and 8: the key comparator, then the series name ascending or descending. */
internal typealias SelectorComparator = SortComparator2

/** Kind 4 selects the group title, any other kind the name, both in lower case. */
class SeriesItemSelector(private val kind: Int) : (SeriesItem) -> Comparable<*>? {
    override fun invoke(item: SeriesItem): Comparable<*>? =
        (if (kind == 4) item.groupTitle else item.name).lowercase(Locale.ROOT)
}
