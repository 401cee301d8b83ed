/*
 * Holds one series' details, with seasons and episode lists keyed by string in insertion order
 * through LinkedHashMap.
 */
package app.ui

data class XtreamSeriesDetail(
    val name: String,
    val cover: String?,
    val plot: String?,
    val cast: String?,
    val director: String?,
    val genre: String?,
    val rating: String?,
    val youtubeTrailer: String?,
    val episodeRunTime: String?,
    val seasons: LinkedHashMap<String, XtreamSeasonInfo>,
    val episodes: LinkedHashMap<String, List<XtreamEpisode>>
)
