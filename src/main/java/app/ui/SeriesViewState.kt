/*
 * Holds the last category, series and season, plus the sort field and filter query.
 */
package app.ui

data class SeriesViewState(
    var lastCategory: String = "all",
    var lastSeriesId: String? = null,
    var lastSeasonNum: Int = 1,
    val sortBy: SortField = SortField.NAME,
    val filterQuery: String = ""
)
