/*
 * Holds the records and orderings used to compare track choices. ChoiceInfo.compareInfo orders by
 * withinLimits, then by preferred, with false before true, and ignores the scores and settings.
 * ComparableChoice and ChoiceGroup both compare by rank ascending.
 */
package choice

import com.google.common.collect.Ordering

/** Track-choice records compared by SwitchComparator kinds 17-22 (merged library comparators). */
class ChoiceSettings(@JvmField val reversePrimary: Boolean)

class ChoiceInfo(
    @JvmField val withinLimits: Boolean,
    @JvmField val preferred: Boolean,
    @JvmField val primaryScore: Int,
    @JvmField val secondaryScore: Int,
    @JvmField val settings: ChoiceSettings
) {
    companion object {
        @JvmStatic fun compareInfo(a: ChoiceInfo, b: ChoiceInfo): Int = compareValuesBy(a, b, { it.withinLimits }, { it.preferred })
    }
}

class ComparableChoice(@JvmField val rank: Int) : Comparable<ComparableChoice> {
    fun compareWith(other: ComparableChoice): Int = rank.compareTo(other.rank)
    override fun compareTo(other: ComparableChoice): Int = compareWith(other)
}

class ChoiceGroup(@JvmField val rank: Int) {
    fun compareWith(other: ChoiceGroup): Int = rank.compareTo(other.rank)
}

object ChoiceOrderings {
    @JvmField val BASE_ORDERING: Ordering<Int> = Ordering.natural()
    /**
     * Reversed natural order, so 3 sorts before 1, while BASE_ORDERING puts 1 first.
     */
    @JvmField val FALLBACK_ORDERING: Ordering<Int> = Ordering.natural<Int>().reverse()
}
