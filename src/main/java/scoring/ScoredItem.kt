package scoring

/** An item ordered by SwitchComparator kind 1. */
class ScoredItem(@JvmField val score: Int)
