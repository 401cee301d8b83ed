/*
 * A fetch result carrying a failure reason; two instances are equal, and hash alike, exactly when
 * their reasons match.
 */
package app.ui

class FailResult(val reason: String) : SubtitleFetcher.FetchResult() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FailResult) return false
        if (reason != other.reason) return false
        return true
    }

    override fun hashCode(): Int {
        return reason.hashCode()
    }

    override fun toString(): String {
        return "Fail(reason=$reason)"
    }
}
