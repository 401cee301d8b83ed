package app.sort

/** The name sort of a series (kinds 28 and 29, for A–Z and Z–A): names that start with a letter first. */
typealias SortKeySelector = app.stream.FieldComparator
