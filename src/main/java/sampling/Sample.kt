package sampling

/** A sample ordered by SwitchComparator kinds 10 and 11. */
class Sample(@JvmField val index: Int, @JvmField val value: Float)
