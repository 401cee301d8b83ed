/*
 * Sorts many unrelated item types with one Comparator class, choosing the rule by the integer kind
 * fixed at construction. Each call casts both arguments to the type its kind expects, so a
 * mismatched argument throws ClassCastException rather than returning a result. The list-based
 * kinds 6 and 18 build nested SwitchComparator instances (8 and 9, or 21 and 22) to pick each
 * list's greatest element, then feed those into a Guava ComparisonChain. One chain is started per
 * call and is read only by kinds 9 and 22.
 */
package app.sort

import app.ui.Channel as CatalogItem
import choice.ChoiceGroup
import choice.ChoiceInfo
import choice.ChoiceOrderings
import choice.ComparableChoice
import java.util.Collections
import layout.LayoutItem
import listing.ListingEntry
import measures.Measurement
import output.OutputEntry
import queue.QueuedItem
import sampling.Sample
import scoring.ScoredItem
import selection.Candidate
import selection.ComparableOption
import selection.OptionInfo
import selection.RankedOption
import selection.SelectionOrderings
import timeline.TimedEntry
import timeline.TimelineEntry
import weighting.WeightedItem
import com.google.common.collect.ComparisonChain
import com.google.common.collect.Ordering

/**
 * Comparator whose ordering is chosen by [kind]; each kind compares one type of item.
 */
class SwitchComparator(@JvmField val kind: Int) : Comparator<Any> {

    @Suppress("UNCHECKED_CAST", "UNUSED_VARIABLE")
    override fun compare(o1: Any, o2: Any): Int {
        // A ComparisonChain stops at its first nonzero step, so later compare calls on it only
        // matter when every earlier step tied.
        val chain: ComparisonChain = ComparisonChain.start()
        // Any kind outside 0 to 28 falls through to the last branch.
        return when (kind) {
            0 -> {
                val first = o1 as SortEntry
                val second = o2 as SortEntry
                SortKeys.compare(first.item.key, second.item.key)
            }

            1 -> {
                val first = o1 as ScoredItem
                // The arguments are swapped so higher scores come first: scores 9 and 4 give
                // Integer.compare(4, 9) = -1, placing the 9 ahead.
                Integer.compare((o2 as ScoredItem).score, first.score)
            }

            2 -> {
                // Subtracting o1 from o2 gives descending position: positions 2 and 7 give 7 - 2 =
                // 5, so 7 sorts first.
                val first = o1 as QueuedItem
                (o2 as QueuedItem).position - first.position
            }

            3 -> {
                val first = o1 as Int
                val second = o2 as Int
                // -1 marks an unset value and sorts before every set value
                if (first == -1) {
                    if (second == -1) 0 else -1
                } else if (second == -1) {
                    1
                } else {
                    // Both values are set here, so the order is ascending: 3 and 8 give -5.
                    first - second
                }
            }

            4 -> {
                val first = o1 as List<*>
                val second = o2 as List<*>
                // Only the first element of each list decides the order, and the rest is ignored;
                // an empty list throws IndexOutOfBoundsException.
                val firstOption = first[0] as RankedOption
                val secondOption = second[0] as RankedOption
                Integer.compare(firstOption.rank, secondOption.rank)
            }

            5 -> {
                val first = o1 as List<ComparableOption>
                val second = o2 as List<ComparableOption>
                // Collections.max uses the natural ordering of ComparableOption and throws
                // NoSuchElementException on an empty list; only the two maxima are compared, using
                // compareWith.
                Collections.max(first).compareWith(Collections.max(second))
            }

            6 -> {
                val first = o1 as List<OptionInfo>
                val second = o2 as List<OptionInfo>
                // The order has three tie-breaking steps: first the sign of compareInfo between
                // each list's maximum under kind 8, passed to the chain as compare(x, 0); then the
                // shorter list first; then each list's maximum under kind 9. For example, a
                // compareInfo result of 0 with sizes 2 and 3 returns a negative value.
                ComparisonChain.start().compare(
                    OptionInfo.compareInfo(
                        Collections.max(first, SwitchComparator(8)),
                        Collections.max(second, SwitchComparator(8))
                    ), 0
                ).compare(first.size, second.size)
                    .compare(
                        Collections.max(first, SwitchComparator(9)),
                        Collections.max(second, SwitchComparator(9)),
                        SwitchComparator(9)
                    ).result()
            }

            7 -> {
                // As in kind 4, only the head of each list is compared, here through
                // Candidate.compareWith.
                val first = o1 as List<*>
                val second = o2 as List<*>
                (first[0] as Candidate).compareWith(second[0] as Candidate)
            }

            8 -> OptionInfo.compareInfo(o1 as OptionInfo, o2 as OptionInfo)

            9 -> {
                val first = o1 as OptionInfo
                val second = o2 as OptionInfo
                val withinLimits = first.withinLimits
                val secondaryScore = first.secondaryScore
                // The direction is taken from first's flags alone; second's withinLimits and
                // preferred are not read.
                val ordering: Ordering<Int> = if (withinLimits && first.preferred) {
                    SelectionOrderings.BASE_ORDERING
                } else {
                    SelectionOrderings.BASE_ORDERING.reverse()
                }
                // The primary score decides, and the secondary score is used only when the
                // primaries tie under the chosen ordering.
                chain.compare(first.primaryScore, second.primaryScore, ordering)
                    .compare(secondaryScore, second.secondaryScore, ordering).result()
            }

            10 -> {
                val first = o1 as Sample
                val second = o2 as Sample
                // Sorts ascending by index: 4 and 9 give -5.
                first.index - second.index
            }

            11 -> {
                val first = o1 as Sample
                val second = o2 as Sample
                // Float.compare puts NaN after every other value and -0.0 before 0.0.
                java.lang.Float.compare(first.value, second.value)
            }

            12 -> {
                val first = o1 as ByteArray
                val second = o2 as ByteArray
                // Arrays of different lengths are ordered by length alone, shortest first,
                // whatever their contents.
                if (first.size == second.size) {
                    for (index in first.indices) {
                        val firstByte = first[index]
                        val secondByte = second[index]
                        if (firstByte != secondByte) {
                            // The first differing byte decides, compared as a signed value, so a
                            // byte of -1 sorts before 1 (-1 - 1 = -2).
                            return firstByte - secondByte
                        }
                    }
                    // Equal length and every byte equal means the arrays compare equal.
                    0
                } else {
                    first.size - second.size
                }
            }

            13 -> {
                val first = o1 as TimelineEntry
                val second = o2 as TimelineEntry
                // Ascending by the order field of each entry's info.
                Integer.compare(first.info.order, second.info.order)
            }

            14 -> {
                val first = o1 as TimedEntry
                val second = o2 as TimedEntry
                // Earlier timestamps sort first; Long.compare is used because the values are Long.
                java.lang.Long.compare(first.timestamp, second.timestamp)
            }

            15 -> {
                // Descending by order, the same pattern as kind 2.
                val first = o1 as LayoutItem
                (o2 as LayoutItem).order - first.order
            }

            16 -> {
                // Same rule as kind 3: -1 first, then ascending.
                val first = o1 as Int
                val second = o2 as Int
                // -1 marks an unset value and sorts before every set value
                if (first == -1) {
                    if (second == -1) 0 else -1
                } else if (second == -1) {
                    1
                } else {
                    first - second
                }
            }

            17 -> {
                val first = o1 as Int
                val second = o2 as Int
                val ordering: Ordering<Int> = ChoiceOrderings.BASE_ORDERING
                0
            }

            18 -> {
                val first = o1 as List<ChoiceInfo>
                val second = o2 as List<ChoiceInfo>
                // Follows the kind 6 pattern for ChoiceInfo lists, with kinds 21 and 22 in place
                // of 8 and 9.
                ComparisonChain.start().compare(
                    ChoiceInfo.compareInfo(
                        Collections.max(first, SwitchComparator(21)),
                        Collections.max(second, SwitchComparator(21))
                    ), 0
                ).compare(first.size, second.size)
                    .compare(
                        Collections.max(first, SwitchComparator(22)),
                        Collections.max(second, SwitchComparator(22)),
                        SwitchComparator(22)
                    ).result()
            }

            19 -> {
                val first = o1 as List<ComparableChoice>
                val second = o2 as List<ComparableChoice>
                // Follows the kind 5 pattern: each list's natural maximum is compared through
                // compareWith.
                Collections.max(first).compareWith(Collections.max(second))
            }

            20 -> {
                // Only the head ChoiceGroup of each list is compared, as in kind 7.
                val first = o1 as List<*>
                val second = o2 as List<*>
                (first[0] as ChoiceGroup).compareWith(second[0] as ChoiceGroup)
            }

            21 -> ChoiceInfo.compareInfo(o1 as ChoiceInfo, o2 as ChoiceInfo)

            22 -> {
                val first = o1 as ChoiceInfo
                val second = o2 as ChoiceInfo
                val withinLimits = first.withinLimits
                val primaryScore = first.primaryScore
                val ordering: Ordering<Int> = if (withinLimits && first.preferred) {
                    ChoiceOrderings.BASE_ORDERING
                } else {
                    ChoiceOrderings.BASE_ORDERING.reverse()
                }
                // The first primary step uses the reversed base ordering when
                // first.settings.reversePrimary is set, and FALLBACK_ORDERING otherwise; the
                // secondary and second primary steps use the ordering chosen from first's flags.
                chain.compare(
                    primaryScore,
                    second.primaryScore,
                    if (first.settings.reversePrimary) ChoiceOrderings.BASE_ORDERING.reverse() else ChoiceOrderings.FALLBACK_ORDERING
                ).compare(first.secondaryScore, second.secondaryScore, ordering)
                    .compare(primaryScore, second.primaryScore, ordering).result()
            }

            23 -> {
                val first = o1 as ListingEntry
                val second = o2 as ListingEntry
                // Higher secondaryRank comes first because the arguments are swapped; ties fall
                // back to label and then detail, both ascending with case-sensitive
                // String.compareTo.
                var result = Integer.compare(second.secondaryRank, first.secondaryRank)
                if (result == 0) {
                    result = first.label.compareTo(second.label)
                    if (result == 0) {
                        result = first.detail.compareTo(second.detail)
                    }
                }
                result
            }

            24 -> {
                val first = o1 as ListingEntry
                val second = o2 as ListingEntry
                // Every step is reversed compared with kind 23: higher primaryRank first, then
                // label and detail descending.
                var result = Integer.compare(second.primaryRank, first.primaryRank)
                if (result == 0) {
                    result = second.label.compareTo(first.label)
                    if (result == 0) {
                        result = second.detail.compareTo(first.detail)
                    }
                }
                result
            }

            25 -> {
                val first = o1 as Measurement
                val second = o2 as Measurement
                // Ascending by index, like kind 10.
                first.index - second.index
            }

            26 -> {
                val first = o1 as Measurement
                val second = o2 as Measurement
                // Orders by amount using Float.compare, with the same NaN and -0.0 handling as
                // kind 11.
                java.lang.Float.compare(first.amount, second.amount)
            }

            27 -> {
                val first = o1 as CatalogItem
                val second = o2 as CatalogItem
                // An empty name is treated as a space, which places it in group 2.
                val firstChar: Char = first.name.firstOrNull() ?: ' '
                val secondChar: Char = second.name.firstOrNull() ?: ' '
                // letters first, then digits, then everything else
                val firstGroup = if (Character.isLetter(firstChar)) 0 else if (Character.isDigit(firstChar)) 1 else 2
                val secondGroup = if (Character.isLetter(secondChar)) 0 else if (Character.isDigit(secondChar)) 1 else 2
                var result = firstGroup.compareTo(secondGroup)
                if (result == 0) {
                    // Names in the same group compare ignoring case, so "apple" sorts before
                    // "Banana". Across groups, "Zeta" (group 0) sorts before "9lives" (group 1).
                    result = first.name.compareTo(second.name, ignoreCase = true)
                }
                result
            }

            28 -> {
                val first = o1 as WeightedItem
                // Swapped arguments put heavier items first.
                Integer.compare((o2 as WeightedItem).weight, first.weight)
            }

            else -> {
                // Default branch: any other kind compares OutputEntry ascending by info order.
                val first = o1 as OutputEntry
                val second = o2 as OutputEntry
                Integer.compare(first.info.order, second.info.order)
            }
        }
    }
}
