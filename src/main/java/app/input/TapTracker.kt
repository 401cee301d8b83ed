package app.input

/**
 * A view's tap handling for InteractionTouchListener: onTap() runs on each tap, with isQuickTap
 * telling whether it followed the previous tap within 300 ms (lastTapTime, wall-clock ms).
 */
abstract class TapTracker {
    var lastTapTime: Long = 0L
    var isQuickTap: Boolean = false

    abstract fun onTap()
}
