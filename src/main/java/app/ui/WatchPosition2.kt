/*
 * Holds one title's saved playback position with its duration, percentage and save time, printed
 * as WatchPosition.
 */
package app.ui

data class WatchPosition2(
    val movieId: String,
    val positionMs: Long,
    val durationMs: Long,
    val percentage: Float,
    val timestamp: Long
) {
    override fun toString(): String =
        "WatchPosition(movieId=$movieId, positionMs=$positionMs, durationMs=$durationMs, percentage=$percentage, timestamp=$timestamp)"
}
