/*
 * A header entry with a label and sub-label in a PlaybackItem list.
 */
package app.ui

data class HeaderItem(val label: String, val subLabel: String) : PlaybackItem() {
    override fun toString(): String {
        return "Header(label=$label, subLabel=$subLabel)"
    }
}
