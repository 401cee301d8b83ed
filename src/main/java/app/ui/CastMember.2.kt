package app.ui

/**
 * name and character are never null; profileUrl may be.
 */
data class CastMember(
    val name: String,
    val character: String,
    val profileUrl: String?
)
