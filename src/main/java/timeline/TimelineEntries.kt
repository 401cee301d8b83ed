package timeline

/** Entries ordered by SwitchComparator kinds 13 and 14. */
class TimelineInfo(@JvmField val order: Int)

class TimelineEntry(@JvmField val info: TimelineInfo)

class TimedEntry(@JvmField val timestamp: Long)
