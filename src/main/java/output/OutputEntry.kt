package output

/** An entry ordered by its info's order (SwitchComparator's last kind). */
class OutputInfo(@JvmField val order: Int)

class OutputEntry(@JvmField val info: OutputInfo)
