/*
 * Reports the movie count to the optional progress callback at 75.
 */
package app.ui

class MoviesCountReporter(
    private val loadProgress: Function2<String, Int, Unit>?,
    private val movies: List<*>?
) {
    fun report() {
        loadProgress?.invoke("Movies: ${movies!!.size}", 75)
    }
}
