package app.ui

/** An item ranked by its score in a lookup map (ComparatorByKey mode 1). */
class ScoredItem(@JvmField val key: String)
