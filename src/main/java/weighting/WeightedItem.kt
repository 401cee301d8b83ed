package weighting

/** An item ordered by SwitchComparator kind 28. */
class WeightedItem(@JvmField val weight: Int)
