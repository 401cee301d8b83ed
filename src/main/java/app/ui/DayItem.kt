package app.ui

/**
 * Day entry with a label, a sub-label, its calendar time in milliseconds and whether it is today.
 */
data class DayItem(val label: String, val subLabel: String, val calMs: Long, val isToday: Boolean)
