/*
 * Option records ranked by integer or boolean fields, with ascending compare helpers: a lower
 * rank, or false before true, sorts first.
 */
package selection

import com.google.common.collect.Ordering

/** Option records compared by SwitchComparator kinds 4-9 (merged library comparators). */
class OptionInfo(
    @JvmField val withinLimits: Boolean,
    @JvmField val preferred: Boolean,
    @JvmField val primaryScore: Int,
    @JvmField val secondaryScore: Int
) {
    companion object {
        /**
         * Ties on withinLimits fall to preferred; the two scores are not read, so options that
         * differ only in them compare as 0.
         */
        @JvmStatic fun compareInfo(a: OptionInfo, b: OptionInfo): Int = compareValuesBy(a, b, { it.withinLimits }, { it.preferred })
    }
}

class RankedOption(@JvmField val rank: Int)

class ComparableOption(@JvmField val rank: Int) : Comparable<ComparableOption> {
    fun compareWith(other: ComparableOption): Int = rank.compareTo(other.rank)
    override fun compareTo(other: ComparableOption): Int = compareWith(other)
}

class Candidate(@JvmField val rank: Int) {
    fun compareWith(other: Candidate): Int = rank.compareTo(other.rank)
}

object SelectionOrderings {
    @JvmField val BASE_ORDERING: Ordering<Int> = Ordering.natural()
}
