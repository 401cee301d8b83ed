/*
 * Shortens counts to labels with one decimal and a K or M suffix, using a dot as the decimal point
 * in every locale.
 */
package util

import java.util.Locale

/** Short counts for lists: 950 → "950", 12345 → "12.3K", 2500000 → "2.5M". */
object CountFormatter {
    @JvmStatic
    fun formatCount(count: Int): String = when {
        // The M range starts at 999950 because such a count in K would round to "1000.0K"; here it
        // prints "1.0M".
        count >= 999_950 -> String.format(Locale.US, "%.1fM", count / 1_000_000.0)
        count >= 1_000 -> String.format(Locale.US, "%.1fK", count / 1_000.0)
        else -> count.toString()
    }
}
