package app.ui

/**
 * Kind of a playlist entry. Stored by name (Converters, Parcel), so the names must stay.
 */
enum class ChannelType { LIVE, VOD, SERIES }
