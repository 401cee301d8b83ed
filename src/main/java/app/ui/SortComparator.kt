/*
 * One comparator whose sortKind selects the element type and the sort key, covering categories,
 * series, episodes, subtitle cues, map entries, plain comparables and views. Each branch casts
 * both arguments, so elements of the wrong type for the kind throw ClassCastException.
 */
package app.ui

import android.view.View
import java.util.Comparator
import java.util.Locale

class SortComparator(
    private val sortKind: Int,
) : Comparator<Any> {
    override fun compare(obj: Any, obj2: Any): Int {
        when (this.sortKind) {
            0 -> {
                val item = obj as CategoryItem
                val item2 = obj2 as CategoryItem
                // Lowercasing with Locale.ROOT makes the order case-insensitive and independent of
                // the device language, so "apple" sorts before "Banana".
                val locale = Locale.ROOT
                val str2 = item.name
                val lowerCase1 = str2.lowercase(locale)
                val str3 = item2.name
                return compareValues(lowerCase1, str3.lowercase(locale))
            }
            // Same ordering as kind 0.
            1 -> {
                val item = obj as CategoryItem
                val item2 = obj2 as CategoryItem
                val locale = Locale.ROOT
                val str2 = item.name
                val lowerCase1 = str2.lowercase(locale)
                val str3 = item2.name
                return compareValues(lowerCase1, str3.lowercase(locale))
            }
            2 -> {
                // Descending by count
                val item = obj as CategoryItem
                val item2 = obj2 as CategoryItem
                // The arguments are swapped for descending order: counts 5 and 9 give
                // compareValues(9, 5) > 0, so 9 sorts first.
                return compareValues(item2.count, item.count)
            }
            3 -> {
                val entry = obj as Map.Entry<*, *>
                val entry2 = obj2 as Map.Entry<*, *>
                // Keys compare case-sensitively as strings, so "Z" sorts before "a"; a key that is
                // not a String fails the cast.
                return compareValues(entry.key as String, entry2.key as String)
            }
            4 -> {
                val item = obj as SeriesItem
                val item2 = obj2 as SeriesItem
                val locale = Locale.ROOT
                val str2 = item.name
                val lowerCase1 = str2.lowercase(locale)
                val str3 = item2.name
                return compareValues(lowerCase1, str3.lowercase(locale))
            }
            5 -> {
                val episode = obj as Episode
                val episode2 = obj2 as Episode
                // Titles compare as they are, with no case folding, unlike the name-based kinds.
                return compareValues(episode.title, episode2.title)
            }
            6 -> {
                val subtitleEntry2 = obj as SubtitleEntry2
                val subtitleEntry22 = obj2 as SubtitleEntry2
                // Ascending start time puts subtitle cues in playback order.
                return compareValues(subtitleEntry2.startMs, subtitleEntry22.startMs)
            }
            7 -> {
                val xtreamEpisode = obj as XtreamEpisode
                val xtreamEpisode2 = obj2 as XtreamEpisode
                return compareValues(xtreamEpisode.title, xtreamEpisode2.title)
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                return (obj as Comparable<Any>).compareTo(obj2)
            }
            9 -> {
                val view = obj as View
                val view2 = obj2 as View
                // The difference of top edges orders views from top to bottom; tops 40 and 100
                // give -60.
                return view.top - view2.top
            }
            // The other kinds were a library's own comparator that R8 merged into this class.
            else -> throw IllegalArgumentException("sort kind $sortKind")
        }
    }
}
