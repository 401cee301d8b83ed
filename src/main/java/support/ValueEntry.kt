package support

/** A scored pair (item, score); FieldComparator kind 23 orders by the score, highest first. */
typealias ValueEntry = Pair<Any?, Any?>

val ValueEntry.value: Any? get() = second
