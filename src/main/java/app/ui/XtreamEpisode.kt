/*
 * Holds one episode's data; plot, duration, rating, image and added may be null.
 */
package app.ui

data class XtreamEpisode(
    val id: String,
    val episodeNum: Int,
    val title: String,
    val containerExtension: String,
    val season: Int,
    val plot: String?,
    val duration: String?,
    val rating: String?,
    val movieImage: String?,
    val added: String?
)
