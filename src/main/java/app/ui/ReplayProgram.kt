/*
 * Holds one guide programme's time window and text for catch-up playback, with start, end and
 * isPlayable as the accessors ReplayActivity reads, and equality, hashing and printing based on
 * the five constructor values.
 */
package app.ui

class ReplayProgram(
    val startMs: Long,
    val endMs: Long,
    val title: String,
    val description: String?,
    val category: String?,
) {
    // The names ReplayActivity uses
    val start get() = startMs
    val end get() = endMs
    /**
     * Delegates to isAiring, so a programme is playable once it has started.
     */
    fun isPlayable() = isAiring

    // True once the programme has ended or while it is on air.
    val isAiring: Boolean
        get() = endMs <= System.currentTimeMillis() ||
            System.currentTimeMillis().let { now -> startMs <= now && endMs >= now }

    /**
     * Two programmes are equal only when all five constructor values match, whatever the identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReplayProgram) return false
        return title == other.title && description == other.description &&
            category == other.category && startMs == other.startMs && endMs == other.endMs
    }

    /**
     * Folds the same five values as equals with the usual multiplier 31, so equal programmes
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = result * 31 + (description?.hashCode() ?: 0)
        result = result * 31 + (category?.hashCode() ?: 0)
        result = result * 31 + startMs.hashCode()
        result = result * 31 + endMs.hashCode()
        // The catch-up URL is always null and adds nothing
        return result * 31
    }

    override fun toString(): String =
        "ReplayProgram(title=$title, description=$description, category=$category, startMs=$startMs, endMs=$endMs, catchupUrl=null)"
}
