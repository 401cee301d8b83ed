package model

/** The item shapes FieldComparator's sort kinds read; an item type implements the one it is sorted by. */
interface Category {
    val categoryName: String
}

interface IdentifiedItem {
    val id: String
    val name: String
}

interface NamedItem {
    val name: String
}

interface ScoredItem {
    val score: Double
}

interface TimedItem {
    val startTime: Long
}
