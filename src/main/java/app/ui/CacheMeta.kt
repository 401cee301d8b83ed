package app.ui

/** What a channel-storage meta file holds: the item count and when it was written. */
data class CacheMeta(val count: Int, val savedAt: Long)
