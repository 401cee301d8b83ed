/*
 * Reports the series count to the optional progress callback at 90.
 */
package app.ui

class SeriesCountReporter(
    private val loadProgress: Function2<String, Int, Unit>?,
    private val series: List<*>?
) {
    fun report() {
        loadProgress?.invoke("Series: ${series!!.size}", 90)
    }
}
