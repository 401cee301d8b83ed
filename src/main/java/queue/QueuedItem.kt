package queue

/** An item ordered by SwitchComparator kind 2. */
class QueuedItem(@JvmField val position: Int)
