package app.ui

/**
 * isChecked is a var inside equals/hashCode, so toggling it changes equality.
 */
internal data class BouquetCategory(
    val categoryName: String,
    val type: String?,
    var isChecked: Boolean,
    val count: Int
) {
    override fun toString(): String =
        "BouquetCategory(categoryName=$categoryName, type=$type, count=$count, isChecked=$isChecked)"
}
