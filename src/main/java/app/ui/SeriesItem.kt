package app.ui

/**
 * logo is the only mutable field; rating and added default to zero.
 */
private data class SeriesItem(
    val key: String,
    val name: String,
    var logo: String?,
    val groupTitle: String,
    val category: String,
    val rating: Double = 0.0,
    val added: Long = 0L
)
