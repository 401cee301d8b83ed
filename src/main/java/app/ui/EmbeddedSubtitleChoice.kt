package app.ui

/**
 * A subtitle track inside the stream, offered in the subtitle list next to downloadable files:
 * a SubtitleEntry whose only "url" is the track's "embedded://group/track" key.
 */
typealias EmbeddedSubtitleChoice = SubtitleEntry

fun EmbeddedSubtitleChoice(langCode: String, langName: String, source: String, urls: List<String>): EmbeddedSubtitleChoice =
    SubtitleEntry(langCode, langName, urls, source)

/** The entry's first URL: for an embedded track, its "embedded://group/track" key. */
val SubtitleEntry.key: String get() = urls.firstOrNull() ?: ""
