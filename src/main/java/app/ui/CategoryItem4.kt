/*
 * Holds a category's id, name and mutable count; the secondary constructor takes count first.
 */
package app.ui

data class CategoryItem4(
    val id: String,
    val name: String,
    var count: Int
) {
    constructor(count: Int, id: String, name: String) : this(id, name, count)

    override fun toString(): String = "CategoryItem(id=$id, name=$name, count=$count)"
}
