package app.ui

/**
 * Data class: equals and copy cover all seven fields, including positionMs and timestamp.
 */
data class LastWatchedEpisode(
    val seriesId: String,
    val episodeId: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String,
    val positionMs: Long,
    val timestamp: Long,
) {
    /** The key of the season in SeriesDetailsActivity.episodesBySeason. */
    val seasonKey: Int get() = seasonNumber
}
