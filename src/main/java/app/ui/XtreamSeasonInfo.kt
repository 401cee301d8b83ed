/*
 * A plain value holding one season's details; cover and airDate may be null, and the other fields
 * may not.
 */
package app.ui

data class XtreamSeasonInfo(
    val seasonNumber: Int,
    val name: String,
    val cover: String?,
    val episodeCount: Int,
    val airDate: String?,
)
