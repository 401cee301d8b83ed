package measures

/** A measurement ordered by SwitchComparator kinds 25 and 26. */
class Measurement(@JvmField val index: Int, @JvmField val amount: Float)
