package app.ui

/** Channel order on the live screen; the sort spinner lists these in declaration order. */
enum class ChannelSortOption { DEFAULT, NAME_AZ, NAME_ZA }
