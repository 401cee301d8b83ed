/*
 * Cleans a raw movie title down to plain words and asks fetchPlaylistItems for a score, retrying
 * with looser queries until one gives a score above zero. Tag, quality, resolution, bracket and
 * symbol patterns are stripped in order, separators become spaces, and edge punctuation is
 * trimmed.
 */
package app.ui

import com.teltevo.player.MoviesActivity

suspend fun scoreMovieTitle(activity: MoviesActivity, rawTitle: String): Float {
    var title = rawTitle
    title = MoviesActivity.TAG_PREFIX_BRACKET_PATTERN.replace(title, "")
    title = MoviesActivity.TAG_PREFIX_PATTERN.replace(title, "")
    title = MoviesActivity.EMOJI_PREFIX_PATTERN.replace(title, "")
    // The year is captured here, before YEAR_PATTERN removes it from the title, so the first
    // lookup can use it.
    val year = MoviesActivity.YEAR_PATTERN.find(title)?.value
    title = MoviesActivity.QUALITY_TAG_PATTERN.replace(title, "")
    title = MoviesActivity.RESOLUTION_TAG_PATTERN.replace(title, "")
    title = MoviesActivity.YEAR_PATTERN.replace(title, "")
    title = MoviesActivity.SQUARE_BRACKET_CONTENT_PATTERN.replace(title, "")
    title = MoviesActivity.PAREN_CONTENT_PATTERN.replace(title, "")
    title = MoviesActivity.SEPARATOR_CHARS_PATTERN.replace(title, " ")
    title = MoviesActivity.DASH_SEPARATOR_PATTERN.replace(title, " ")
    title = MoviesActivity.SYMBOL_CHARS_PATTERN.replace(title, " ")
    val cleaned = MoviesActivity.MULTI_SPACE_PATTERN.replace(title, " ").trim().trim(' ', '.', '-', '_', '|', ':')
    // A title made only of tags or symbols scores 0 without any lookup.
    if (cleaned.isBlank()) return 0f
    var score = if (year != null) activity.fetchPlaylistItems(cleaned, year) else 0f
    if (score <= 0f) score = activity.fetchPlaylistItems(cleaned, null)
    // fall back to shorter leading parts of the title
    if (score <= 0f && cleaned.split(" ").size > 3) {
        // A title of five or more words, such as "a b c d e", is retried as "a b c d"; if that
        // fails, the next step tries "a b c".
        val shortName = cleaned.split(" ").take(4).joinToString(" ")
        score = activity.fetchPlaylistItems(shortName, null)
    }
    if (score <= 0f && cleaned.split(" ").size > 2) {
        val shortName2 = cleaned.split(" ").take(3).joinToString(" ")
        score = activity.fetchPlaylistItems(shortName2, null)
    }
    return score
}
