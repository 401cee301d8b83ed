package listing

/** An entry ordered by SwitchComparator kinds 23 and 24. */
class ListingEntry(@JvmField val primaryRank: Int, @JvmField val secondaryRank: Int, @JvmField val label: String, @JvmField val detail: String)
