package app.ui

/**
 * A subtitle entry: a language, its URLs and the source they came from.
 */
data class SubtitleEntry(
    val langCode: String,
    val langName: String,
    val urls: List<String>,
    val source: String
)
