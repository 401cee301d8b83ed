package app.ui

/**
 * How a playlist is loaded: an M3U file by URL, an Xtream account, or an Xtream account given as
 * an M3U link. Stored by name (Parcel, saved playlists).
 */
enum class PlaylistType { M3U, XTREAM, M3U_LINK }
