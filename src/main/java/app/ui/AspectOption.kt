/*
 * Immutable aspect choice: label, mode code, ratio and side-by-side flag, with a compact toString.
 */
package app.ui

data class AspectOption(
    val label:      String,
    val mode:       Int,
    val ratio:      Float = 0f,
    val sideBySide: Boolean = false
) {
    override fun toString(): String =
        "AspectOpt(label=$label, mode=$mode, ratio=$ratio, isSbs=$sideBySide)"
}
