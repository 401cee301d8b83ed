/*
 * Gathers many orderings in one Comparator, with `type` picking which fields of the two arguments
 * are compared. Each branch casts both arguments to the type it expects, so items of any other
 * type make it throw ClassCastException. Several branches swap the arguments to sort in descending
 * order, and several codes share the same ordering.
 */
package app.stream

import model.Category
import model.IdentifiedItem
import app.ui.MovieItem
import model.NamedItem
import model.ScoredItem
import model.TimedItem
import support.ValueEntry
import support.value

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import java.util.Comparator
import java.util.Locale
import java.util.WeakHashMap

/**
 * Codes not handled in compare, such as 0, 1 and 3, fall to the last branch, which orders
 * NamedItem values by their first character.
 */
class FieldComparator(
    @JvmField val type: Int
) : Comparator<Any?> {

    override fun compare(first: Any?, second: Any?): Int {
        when (type) {
            // Higher Z comes first; a null view fails at the !! check.
            2 -> {
                val view = first as View?
                val otherView = second as View?
                val depth = androidx.core.view.ViewCompat.getZ(view!!)
                val otherDepth = androidx.core.view.ViewCompat.getZ(otherView!!)
                if (depth > otherDepth) return -1
                return if (depth < otherDepth) 1 else 0
            }
            // Ascending by each array's first element; an empty array throws.
            4 -> {
                val left = first as IntArray
                val right = second as IntArray
                return left[0] - right[0]
            }
            // Arguments are swapped, so higher scores sort first.
            5 -> return compareValues((second as ScoredItem).score, (first as ScoredItem).score)
            // Lowercasing with Locale.ROOT makes the order case-insensitive and the same on every
            // device locale; a key that is not a String throws.
            6 -> return compareValues(
                ((first as Map.Entry<*, *>).key as String).lowercase(Locale.ROOT),
                ((second as Map.Entry<*, *>).key as String).lowercase(Locale.ROOT)
            )
            7 -> return compareValues(
                (first as Category).categoryName.lowercase(Locale.ROOT),
                (second as Category).categoryName.lowercase(Locale.ROOT)
            )
            8 -> return compareValues(
                ((first as Map.Entry<*, *>).key as String).lowercase(Locale.ROOT),
                ((second as Map.Entry<*, *>).key as String).lowercase(Locale.ROOT)
            )
            9 -> return compareValues(
                ((first as Map.Entry<*, *>).key as String).lowercase(Locale.ROOT),
                ((second as Map.Entry<*, *>).key as String).lowercase(Locale.ROOT)
            )
            10 -> return compareValues(
                (first as Category).categoryName.lowercase(Locale.ROOT),
                (second as Category).categoryName.lowercase(Locale.ROOT)
            )
            // false sorts before true, so names starting with a letter come before empty names or
            // names starting with a digit or symbol. "Avatar" against "9 Songs" gives false
            // against true, so the result is -1. Names in the same group compare equal, so a
            // stable sort keeps their earlier order.
            11 -> return compareValues((first as IdentifiedItem).name.firstOrNull()?.isLetter() != true, (second as IdentifiedItem).name.firstOrNull()?.isLetter() != true)
            12 -> return compareValues(
                (first as IdentifiedItem).name.firstOrNull()?.isLetter() != true,
                (second as IdentifiedItem).name.firstOrNull()?.isLetter() != true
            )
            13 -> {
                // Empty or non-numeric ids become Long.MAX_VALUE and sort after every numeric id,
                // so "12" comes before "abc".
                val firstId = (first as IdentifiedItem).id.toLongOrNull() ?: Long.MAX_VALUE
                val secondId = (second as IdentifiedItem).id.toLongOrNull() ?: Long.MAX_VALUE
                return compareValues(firstId, secondId)
            }
            14 -> return compareValues(
                ((first as Map.Entry<*, *>).key as String).lowercase(Locale.ROOT),
                ((second as Map.Entry<*, *>).key as String).lowercase(Locale.ROOT)
            )
            15 -> return compareValues((first as TimedItem).startTime, (second as TimedItem).startTime)
            16 -> return compareValues(
                (first as MovieItem).title.firstOrNull()?.isLetter() != true,
                (second as MovieItem).title.firstOrNull()?.isLetter() != true
            )
            17 -> return compareValues(
                (first as MovieItem).title.firstOrNull()?.isLetter() != true,
                (second as MovieItem).title.firstOrNull()?.isLetter() != true
            )
            18 -> return compareValues((first as MovieItem).movieId, (second as MovieItem).movieId)
            // A null or unparseable added value counts as 0. The comparison runs second against
            // first, so larger values come first: added "200" against "100" gives
            // compareValues(100, 200), which is negative.
            19 -> {
                val secondAdded = (second as MovieItem).added
                var firstValue = 0L
                val secondValue = if (secondAdded != null) secondAdded.toLongOrNull() ?: 0L else 0L
                val firstAdded = (first as MovieItem).added
                if (firstAdded != null) {
                    val parsed = firstAdded.toLongOrNull()
                    if (parsed != null) {
                        firstValue = parsed
                    }
                }
                return compareValues(secondValue, firstValue)
            }
            // Swapped arguments sort higher ratings first.
            20 -> return compareValues((second as MovieItem).rating, (first as MovieItem).rating)
            // Case-sensitive ascending; compareValues puts a null key before any other key.
            21 -> return compareValues((first as Map.Entry<*, *>).key as String?, (second as Map.Entry<*, *>).key as String?)
            22 -> return compareValues(
                (first as MovieItem).title.lowercase(Locale.ROOT),
                (second as MovieItem).title.lowercase(Locale.ROOT)
            )
            // Descending by value, using an unchecked cast to Comparable.
            23 -> return compareValues((second as ValueEntry).value as Comparable<Any?>?, (first as ValueEntry).value as Comparable<Any?>?)
            // Descending by Int value; compareValues treats null as the smallest value, so after
            // the swap null values sort last.
            24 -> return compareValues((second as Map.Entry<*, *>).value as Int?, (first as Map.Entry<*, *>).value as Int?)
            25 -> return compareValues((first as TimedItem).startTime, (second as TimedItem).startTime)
            26 -> return compareValues((first as TimedItem).startTime, (second as TimedItem).startTime)
            27 -> return compareValues((second as Map.Entry<*, *>).value as Int?, (first as Map.Entry<*, *>).value as Int?)
            28 -> return compareValues(
                (first as NamedItem).name.firstOrNull()?.isLetter() != true,
                (second as NamedItem).name.firstOrNull()?.isLetter() != true
            )
            else -> return compareValues(
                (first as NamedItem).name.firstOrNull()?.isLetter() != true,
                (second as NamedItem).name.firstOrNull()?.isLetter() != true
            )
        }
    }
}
