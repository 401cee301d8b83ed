/*
 * Comparator whose ordering rule is picked by an integer kind, with the second argument read as a
 * different type for each kind. Kinds 0 to 2 and 4 to 8 first apply a FieldComparator and break
 * ties with a secondary key, such as rating, name or title. Kind 3 orders movies by the position
 * of their id in a referenced list. Any other kind orders toggle-group buttons by checked state,
 * then pressed state, then child index. Items or a sort argument of the wrong type for the kind
 * throw ClassCastException.
 */
package app.ui

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import java.util.Comparator
import app.stream.FieldComparator
import kotlin.jvm.internal.Ref.ObjectRef

internal class SortComparator2(private val type: Int, private val sort: Any?) : Comparator<Any?> {
    override fun compare(left: Any?, right: Any?): Int {
        return when (type) {
            0 -> {
                val compare = sort as FieldComparator
                val compareResult = compare.compare(left, right)
                if (compareResult == 0) {
                    // Right and left are swapped, so higher ratings sort first. For example, with
                    // left rated 6 and right rated 8 the result is positive, which places the 8
                    // before the 6.
                    compareValues((right as Work).rating, (left as Work).rating)
                } else compareResult
            }

            1 -> {
                var compare = (sort as FieldComparator).compare(left, right)
                if (compare == 0) {
                    // Tied channels fall back to their lowercase names in ascending order, so the
                    // order ignores case.
                    compare = compareValues(
                        (left as Channel).name.lowercase(),
                        (right as Channel).name.lowercase()
                    )
                }
                compare
            }

            2 -> {
                var compare = (sort as FieldComparator).compare(left, right)
                if (compare == 0) {
                    // Same tie-break as kind 1 but with the operands swapped, so tied channels
                    // sort by name in descending order.
                    compare = compareValues(
                        (right as Channel).name.lowercase(),
                        (left as Channel).name.lowercase()
                    )
                }
                compare
            }

            // Order by position of the id in the referenced list
            3 -> {
                val order = (sort as ObjectRef<List<Any?>>).element
                // An id missing from the list gets index -1 and so sorts before every listed id.
                // For example, with order [7, 3], movie 3 (index 1) sorts after movie 7 (index 0).
                compareValues(
                    order.indexOf((left as MovieItem).movieId),
                    order.indexOf((right as MovieItem).movieId)
                )
            }

            4 -> {
                var compare = (sort as FieldComparator).compare(left, right)
                if (compare == 0) {
                    // Tied movies fall back to their lowercase titles in ascending order.
                    compare = compareValues(
                        (left as MovieItem).title.lowercase(),
                        (right as MovieItem).title.lowercase()
                    )
                }
                compare
            }

            5 -> {
                var compare = (sort as FieldComparator).compare(left, right)
                if (compare == 0) {
                    // Operands are swapped, so tied movies sort by title in descending order.
                    compare = compareValues(
                        (right as MovieItem).title.lowercase(),
                        (left as MovieItem).title.lowercase()
                    )
                }
                compare
            }

            6 -> {
                val compare = (sort as FieldComparator).compare(left, right)
                if (compare == 0) {
                    // Names are compared without lowercasing, so unlike the other kinds this
                    // tie-break is case-sensitive.
                    compareValues(
                        (left as ChipItem).channel.name,
                        (right as ChipItem).channel.name
                    )
                } else compare
            }

            7 -> {
                var compare = (sort as FieldComparator).compare(left, right)
                if (compare == 0) {
                    // Tied series fall back to their lowercase names in ascending order.
                    compare = compareValues(
                        (left as SeriesItem).name.lowercase(),
                        (right as SeriesItem).name.lowercase()
                    )
                }
                compare
            }

            8 -> {
                var compare = (sort as FieldComparator).compare(left, right)
                if (compare == 0) {
                    // Operands are swapped, so tied series sort by name in descending order.
                    compare = compareValues(
                        (right as SeriesItem).name.lowercase(),
                        (left as SeriesItem).name.lowercase()
                    )
                }
                compare
            }

            else -> {
                val leftButton = left as MaterialButton
                val rightButton = right as MaterialButton
                val group = sort as MaterialButtonToggleGroup
                // compareValues puts false before true, so unchecked buttons come first. Ties then
                // go to unpressed before pressed, and finally to the button's position in the
                // group.
                var chkComp = compareValues(leftButton.isChecked, rightButton.isChecked)
                if (chkComp == 0) {
                    chkComp = compareValues(leftButton.isPressed, rightButton.isPressed)
                    if (chkComp == 0) {
                        chkComp = compareValues(
                            group.indexOfChild(leftButton),
                            group.indexOfChild(rightButton)
                        )
                    }
                }
                chkComp
            }
        }
    }
}

/** A scored channel (channel, score) of the channel search: kind 6 breaks score ties by name. */
private typealias ChipItem = Pair<*, *>

/**
 * Reads the pair's first element as a Channel. A pair holding anything else there throws
 * ClassCastException.
 */
private val ChipItem.channel: Channel get() = first as Channel
