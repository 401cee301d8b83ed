/*
 * Holds one series entry and provides name for model.NamedItem. The secondary constructors let
 * callers pass only the added time, or neither value, and forward to the primary constructor with
 * zeros filled in.
 */
package app.ui

/**
 * Equality and hashCode include the mutable logo, so changing it changes the hash of an item
 * already stored in a hash set.
 */
data class SeriesItem(
    val key: String,
    override val name: String,
    @JvmField var logo: String?,
    val groupTitle: String,
    val category: String,
    val rating: Double = 0.0,
    val added: Long = 0L
) : model.NamedItem {
    /** SeriesActivity.buildSeriesItems passes the added time sixth. */
    constructor(key: String, name: String, logo: String?, groupTitle: String, category: String, added: Long) :
        this(key, name, logo, groupTitle, category, 0.0, added)

    /** SeriesFilterListener names its arguments. */
    constructor(seriesId: String, title: String, logoUrl: String?, groupTitle: String, category: String) :
        this(seriesId, title, logoUrl, groupTitle, category, 0.0, 0L)
}
