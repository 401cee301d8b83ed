package app.sort

import app.ui.SeriesItem
import java.util.Locale

/** The name sort key of a series (kinds 28 and 29, for A–Z and Z–A): its name in lower case. */
class SortKeySelector(private val kind: Int) : (SeriesItem) -> Comparable<*>? {
    override fun invoke(item: SeriesItem): Comparable<*>? = item.name.lowercase(Locale.ROOT)
}
