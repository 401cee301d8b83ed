/*
 * Holds one episode's saved playback position and duration in milliseconds.
 */
package app.ui

data class WatchPosition(
    val episodeId: String,
    val positionMs: Long,
    val durationMs: Long,
    val timestamp: Long,
)
