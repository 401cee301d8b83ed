package app.ui

/**
 * Only label, sublabel and isActive are required; the rest default to false or null.
 */
data class SubItem(
    val label: String,
    val sublabel: String,
    val isActive: Boolean,
    val isOff: Boolean = false,
    val isStyle: Boolean = false,
    val result: SubtitleResult? = null
)

/** The names TrackListAdapter binds a row by; a row with no action is a section header. */
val SubItem.title: String get() = label
val SubItem.subtitle: String get() = sublabel
val SubItem.isSelected: Boolean get() = isActive
val SubItem.isHeader: Boolean get() = result == null && !isOff && !isStyle
