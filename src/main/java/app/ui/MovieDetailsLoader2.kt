/*
 * Fills a shared reference with an id from a TV lookup and a text search that run at the same
 * time. The TV lookup starts only when a TV id exists, and its non-null result wins over the
 * search.
 */
package app.ui

import com.teltevo.player.MovieDetailsActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class MovieDetailsLoader2(val tvId: String?, val result: Ref.ObjectRef<Int?>, val activity: MovieDetailsActivity, val query: String) {
    suspend fun run(scope: CoroutineScope) {
        var job: Deferred<Int?>? = null
        if (tvId != null) {
            job = scope.async {
                TmdbTvFetcher(activity, query, tvId).run()
            }
        }
        val searchJob = scope.async {
            TmdbSearchFetcher(activity, query).run()
        }

        // The search is already running, so falling back to it adds no extra delay.
        if (job != null) {
            val found = job.await()
            if (found != null) {
                result.element = found
            } else {
                result.element = searchJob.await()
            }
        } else {
            result.element = searchJob.await()
        }
    }
}
