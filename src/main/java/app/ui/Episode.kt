/*
 * Holds one series episode's id, season, episode number, raw name, stream address and optional
 * poster, with alias getters for episodeNumber and title.
 */
package app.ui

data class Episode(
    val id: String,
    val season: Int,
    val ep: Int,
    val rawName: String,
    val url: String,
    val poster: String?
) {
    /** EpisodeLoader builds episodes from channels under these names. */
    constructor(season: Int, episodeNumber: Int, channelId: String, title: String, streamUrl: String, coverUrl: String?) :
        this(channelId, season, episodeNumber, title, streamUrl, coverUrl)

    val episodeNumber: Int get() = ep
    val title: String get() = rawName
}
