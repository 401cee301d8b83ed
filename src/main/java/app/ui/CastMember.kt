/*
 * Two plain value holders for a cast entry: one keyed by id with a profile path, one with a
 * profile URL.
 */
package app.ui

data class CastMember(
    val id: Int,
    val name: String,
    val character: String,
    val profilePath: String?
)

data class CastMember2(
    val name: String,
    val character: String,
    val profileUrl: String?
)
