package app.ui

/**
 * Holds the account info, the live, VOD and series categories, and their streams together.
 */
data class XtreamAllContent(
    val userInfo: XtreamUserInfo,
    val liveCategories: Map<String, String>,
    val vodCategories: Map<String, String>,
    val seriesCategories: Map<String, String>,
    val liveChannels: List<LiveStream>,
    val vodStreams: List<VodStream>,
    val seriesList: List<SeriesInfo>
)
