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

/** Highest rating first; the ratings are keyed by series key. */
class RatingComparator(private val ratings: Map<String, Double>, private val kind: Int) : Comparator<SeriesItem> {
    override fun compare(a: SeriesItem, b: SeriesItem): Int =
        compareValues(ratings[b.key] ?: 0.0, ratings[a.key] ?: 0.0)
}

/** Kind 7 sorts ascending by the selected key, kind 8 descending. */
class SelectorComparator(private val kind: Int, private val selector: (SeriesItem) -> Comparable<*>?) : Comparator<SeriesItem> {
    override fun compare(a: SeriesItem, b: SeriesItem): Int =
        if (kind == 8) compareValues(selector(b), selector(a)) else compareValues(selector(a), selector(b))
}

/** Kind 4 selects the group title, any other kind the name, both in lower case. */
class SeriesItemSelector(private val kind: Int) : (SeriesItem) -> Comparable<*>? {
    override fun invoke(item: SeriesItem): Comparable<*>? =
        (if (kind == 4) item.groupTitle else item.name).lowercase(Locale.ROOT)
}
