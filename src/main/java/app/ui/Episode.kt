package app.ui

/**
 * season and ep fill the episode title label. id keys the watch state and the playing and paused
 * matching.
 */
data class Episode(
    val id: String,
    val season: Int,
    val ep: Int,
    val rawName: String,
    val url: String,
    val poster: String?
)
