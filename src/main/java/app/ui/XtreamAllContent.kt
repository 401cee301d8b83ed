/*
 * Holds one account's user info, its live, VOD and series category maps, and its item lists as one
 * value.
 */
package app.ui

data class XtreamAllContent(
    @JvmField val userInfo: XtreamUserInfo,
    val liveCategories: Map<String, String>,
    val vodCategories: Map<String, String>,
    val seriesCategories: Map<String, String>,
    @JvmField val liveChannels: List<Channel>,
    @JvmField val vodStreams: List<XtreamVodItem>,
    @JvmField val seriesList: List<XtreamSeries>
)
