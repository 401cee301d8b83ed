package app.ui

/**
 * channel and player start null. Data-class equality and copy include them along with index.
 */
data class ScreenSlot(
    val index: Int,
    var channel: Channel? = null,
    var player: s0.s_2? = null
)
