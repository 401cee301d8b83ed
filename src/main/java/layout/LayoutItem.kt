package layout

/** An item ordered by SwitchComparator kind 15. */
class LayoutItem(@JvmField val order: Int)
