/*
 * A subtitle search result whose equality uses its four properties; hashCode and toString also
 * reflect a fixed source and rating that are not stored.
 */
package app.ui

data class SubtitleResult(
    val fileId: Long,
    val language: String,
    val releaseName: String,
    val downloadUrl: String,
) {
    override fun hashCode(): Int {
        var result = fileId.hashCode()
        result = result * 31 + language.hashCode()
        result = result * 31 + releaseName.hashCode()
        result = result * 31 + downloadUrl.hashCode()
        // constant terms for the fixed source and rating
        result = result * 31 + 850493098
        result = result * 31 + 0.0f.hashCode()
        return result
    }

    override fun toString(): String = "SubtitleResult(fileId=${this.fileId}, language=${this.language}, releaseName=${this.releaseName}, downloadUrl=${this.downloadUrl}, source=Embedded, rating=0.0)"
}
