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
