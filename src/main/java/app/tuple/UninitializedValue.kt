package app.tuple

/** Marks a lazy value not computed yet (the stdlib's own marker is internal to it). */
internal object UNINITIALIZED_VALUE
