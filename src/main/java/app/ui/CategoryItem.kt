/*
 * Holds a category's id, name and a count that stays mutable; the secondary constructor takes the
 * count first.
 */
package app.ui

data class CategoryItem(val id: String, val name: String, var count: Int) {
    constructor(count: Int, id: String, name: String) : this(id, name, count)
}
