/*
 * Maps a channel list in parallel by splitting it into near-equal chunks. Each chunk runs as its
 * own coroutine on the default dispatcher. The results are then joined back in input order,
 * because awaitAll keeps the order of its deferreds.
 */
package app.ui

import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class ParallelChunkLoader(private val items: List<Channel>, private val mapper: SeriesFilterListener) {
    suspend fun load(): List<Any?> = coroutineScope {
        if (items.isEmpty()) return@coroutineScope emptyList<Any?>()
        val workerCount = minOf(SeriesActivity.DEFAULT_WORKER_THREADS, items.size)
        // Ceiling division spreads the items evenly. For example, 10 items and 4 workers give a
        // chunk size of (10+3)/4 = 3, so the chunks are 3, 3, 3 and 1.
        val chunkSize = (items.size + workerCount - 1) / workerCount
        val chunks = items.chunked(chunkSize)
        chunks.map { chunk -> async(Dispatchers.Default) { (MapAllJob(chunk, mapper, null) as suspend CoroutineScope.() -> List<Any?>)(this) } }.awaitAll().flatten()
    }
}
