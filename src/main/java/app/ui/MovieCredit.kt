package app.ui

data class MovieCredit(
    @JvmField val title: String,
    @JvmField val year: String,
    @JvmField val poster: String?,
    @JvmField val rating: Double,
    val character: String
) {
    /**
     * toString labels the type "Work" rather than MovieCredit.
     */
    override fun toString(): String =
        "Work(title=$title, year=$year, poster=$poster, rating=$rating, character=$character)"
}

/** The name the actor page's adapters use for a film credit. */
typealias Work = MovieCredit

/** TMDB's name for the credit's rating. */
val MovieCredit.voteAverage: Double get() = rating
