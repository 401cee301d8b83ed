/*
 * Decides whether a title looks like adult content by adding weighted hits from three keyword
 * lists and a set of regular expressions, then comparing the total against a threshold of 5.
 * Keyword lists are searched as substrings of a normalised copy of the name, while the patterns
 * and the prefix shortcut run on the lowercased raw text, so separators such as '|' still count
 * there.
 */
package app.ui

import java.util.regex.Pattern

object AdultContentFilter {

    val explicitKeywords = listOf(
        "porn", "porno", "pornhub", "xvideos", "xhamster", "redtube",
        "brazzers", "bangbros", "bangbus", "realitykings", "hentai",
        "nsfw", "hardcore", "softcore",
        "سكس", "للبالغين"
    )

    val adultKeywords = listOf(
        "adult", "adults", "18+", "+18", "18plus", "erotic", "erotica",
        "nude", "nudity", "milf", "fetish", "bdsm"
    )

    val suggestiveKeywords = listOf(
        "sexy", "hot"
    )

    val adultPatterns = listOf(
        // matches xxx, also with separators such as x-x-x, x x x, x.x.x, x_x_x
        Regex("(^|[^a-z0-9])x[\\s.\\-_]*x[\\s.\\-_]*x([^a-z0-9]|$)", RegexOption.IGNORE_CASE),
        // xx or xxx followed by a delimiter (e.g. xx|, xxx:, xxx|)
        Regex("(^|[^a-z0-9])xx[\\s\\|\\-_:]", RegexOption.IGNORE_CASE),
        Regex("(^|[^a-z0-9])xxx[\\s\\|\\-_:]", RegexOption.IGNORE_CASE),
        // 18+ / +18 markers
        Regex("(^|[^0-9])18\\s*\\+"),
        Regex("\\+\\s*18"),
        // obfuscated words
        Regex("p[o0*@]rn", RegexOption.IGNORE_CASE),
        Regex("s[e3*@]x([^a-z]|$)", RegexOption.IGNORE_CASE),
        Regex("a[\\s.\\-_]*d[\\s.\\-_]*u[\\s.\\-_]*l[\\s.\\-_]*t", RegexOption.IGNORE_CASE)
    )

    fun isAdult(name: String?): Boolean {
        if (name.isNullOrBlank()) return false
        val lower = name.lowercase()
        // Replaces every character other than Latin letters, digits, '+', whitespace and
        // Arabic-block letters with a space, then collapses runs of spaces, so "18+" survives but
        // punctuation-joined words split apart.
        val clean = Pattern.compile("[^a-z0-9+\\s\\u0600-\\u06FF]").matcher(lower.lowercase()).replaceAll(" ")
            .let { Pattern.compile("\\s+").matcher(it).replaceAll(" ").trim() }

        // Checked on the lowercased text because the cleaned copy has already turned '|' into a
        // space.
        if (lower.startsWith("xx|") || lower.startsWith("xxx|")) return true

        var score = 0
        for (k in explicitKeywords) if (clean.contains(k)) score += 5
        for (k in adultKeywords) if (clean.contains(k)) score += 3
        for (k in suggestiveKeywords) if (clean.contains(k)) score++
        for (p in adultPatterns) if (p.containsMatchIn(lower)) score += 4
        // For example, "porn" scores 5 from the explicit list plus 4 from the p[o0*@]rn pattern,
        // giving 9, while "sexy" alone scores only 1.
        return score >= 5
    }
}
