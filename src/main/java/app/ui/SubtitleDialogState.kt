package app.ui

/**
 * One subtitle dialog row; isOff, isStyle and isSync default false, entry null.
 */
data class SubtitleDialogState(
    val label: String,
    val sublabel: String,
    val isActive: Boolean,
    val isOff: Boolean = false,
    val isStyle: Boolean = false,
    val isSync: Boolean = false,
    val entry: SubtitleEntry? = null
) {
    override fun toString(): String {
        return "SubRow(label=$label, sublabel=$sublabel, isActive=$isActive, isOff=$isOff, isStyle=$isStyle, isSync=$isSync, entry=$entry)"
    }
}

/** A row of the video player's subtitle list. */
typealias SubRow = SubtitleDialogState

/** The names TrackListAdapter binds a row by; a row with no action is a section header. */
val SubtitleDialogState.title: String get() = label
val SubtitleDialogState.subtitle: String get() = sublabel
val SubtitleDialogState.isSelected: Boolean get() = isActive
val SubtitleDialogState.isHeader: Boolean get() = entry == null && !isOff && !isStyle && !isSync
