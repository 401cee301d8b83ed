/*
 * Mutable-count category entry with a display icon resource.
 */
package app.ui

data class CategoryItem2(
    val id: String,
    val name: String,
    var count: Int,
    val iconRes: Int
) {
    /**
     * Same fields in a different argument order, forwarded to the primary constructor.
     */
    constructor(count: Int, iconRes: Int, id: String, name: String) : this(id, name, count, iconRes)

    override fun toString(): String =
        "CategoryItem(id=$id, name=$name, count=$count, iconRes=$iconRes)"
}
