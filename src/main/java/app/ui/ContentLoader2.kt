/*
 * Calls resolveStringJob with the query on Dispatchers.IO, suspending the caller until its M3uMeta
 * result returns.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContentLoader2(
    private val query: String?,
) {
    suspend operator fun invoke() : M3uMeta {
        val deferred = withContext(Dispatchers.IO) {
            resolveStringJob(query)
        }
        return deferred
    }

}
