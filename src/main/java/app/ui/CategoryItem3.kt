/*
 * Pairs a category name with a count; toString labels it CategoryItem.
 */
package app.ui

data class CategoryItem3(val name: String, val count: Int) {
    override fun toString(): String = "CategoryItem(name=$name, count=$count)"
}
