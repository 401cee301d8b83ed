package app.ui

data class MovieCredit(
    val title: String,
    val year: String,
    val poster: String?,
    val rating: Double,
    val character: String
) {
    /**
     * toString labels the type "Work" rather than MovieCredit.
     */
    override fun toString(): String =
        "Work(title=$title, year=$year, poster=$poster, rating=$rating, character=$character)"
}
