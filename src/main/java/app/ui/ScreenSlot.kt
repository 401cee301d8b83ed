/*
 * Pairs a fixed slot index with the channel and player currently assigned to it.
 */
package app.ui

data class ScreenSlot(
    val index: Int,
    @JvmField var channel: Channel? = null,
    @JvmField var player: androidx.media3.exoplayer.ExoPlayer? = null
)
