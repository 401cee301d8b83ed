package app.ui

/**
 * isChecked is a var inside equals/hashCode, so toggling it changes equality.
 */
data class BouquetCategory(
    val categoryName: String,
    val type: String?,
    var isChecked: Boolean,
    val count: Int
) {
    /** The names the bouquet screen reads: the category and whether it is shown. */
    val category: String get() = categoryName
    var isVisible: Boolean
        get() = isChecked
        set(value) { isChecked = value }

    override fun toString(): String =
        "BouquetCategory(categoryName=$categoryName, type=$type, count=$count, isChecked=$isChecked)"
}
