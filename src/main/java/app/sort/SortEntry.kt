package app.sort

/** An entry ordered by SwitchComparator kind 0, by its item's key. */
class SortItem(@JvmField val key: String)

class SortEntry(@JvmField val item: SortItem)

object SortKeys {
    fun compare(a: String, b: String): Int = a.compareTo(b)
}
