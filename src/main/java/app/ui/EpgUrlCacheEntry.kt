/*
 * Cached programme data with the time it was fetched.
 */
package app.ui

data class EpgUrlCacheEntry(
    val fetchedAt:       Long,
    val progs:           Map<String, List<EpgProgram>>,
    val names:           Map<String, String>,
    val norms:           Map<String, String>
)
