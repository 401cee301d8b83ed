/*
 * Saves one server's category map for a playlist: it writes the map as JSON to the file
 * ChannelStorage names, then stores it in CacheManager. If anything throws, the error is only
 * logged, and a failed write leaves the cache unchanged.
 */
package app.ui

import android.content.Context
import android.util.Log

class CategoryMapSaver(
    private val context: Context,
    private val playlistId: String,
    private val server: String,
    private val categoryMap: Map<*, *>
) {
    suspend fun run() {
        try {
            val file = ChannelStorage.getCatmapFile(context, playlistId, server)
            file.writeText(ChannelStorage.gson.toJson(categoryMap))
            CacheManager.putTypedMap(playlistId, server, categoryMap)
        } catch (e: Exception) {
            Log.e("ChannelStorage", "saveCategoryMap $server failed", e)
        }
    }
}
