/*
 * One grid layout choice: a count, its label, and rows by columns.
 */
package app.ui

data class LayoutOption(
    val count: Int,
    val label: String,
    val rows: Int,
    val cols: Int
) {
    override fun toString(): String {
        return "LayoutOption(count=$count, label=$label, rows=$rows, cols=$cols)"
    }
}
