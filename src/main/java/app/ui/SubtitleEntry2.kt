/*
 * Subtitle cue from start to end milliseconds; its string form reads SubEntry.
 */
package app.ui

data class SubtitleEntry2(val startMs: Long, val endMs: Long, val text: String) {
    override fun toString(): String = "SubEntry(startMs=$startMs, endMs=$endMs, text=$text)"
}
