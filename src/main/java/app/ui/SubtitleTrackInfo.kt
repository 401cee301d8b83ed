package app.ui

/** A subtitle track offered by a player: id, language, label and its URL or embedded key. */
typealias SubtitleTrackInfo = SubtitleResult
