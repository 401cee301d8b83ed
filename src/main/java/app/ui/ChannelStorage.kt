/*
 * Persists playlist data in the app's files directory. Channel lists are stored as gzip-compressed
 * JSON, while category counts, category maps and item-count metadata are plain JSON, each file
 * named from a prefix and the playlist id. saveChannels writes the gzip list, then the metadata,
 * then the category counts, and finally hands the list to the playlist cache. The async variants
 * run the same work on one shared IO scope. readList reads back what writeGzipList wrote and
 * returns an empty list instead of throwing.
 */
package app.ui

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.ui.CacheManager as PlaylistCache
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**

 * Stores channel lists, category counts, category maps and cache metadata

 * as JSON files in the app's files directory.

 */

object ChannelStorage {

    /**
     * serializeNulls writes null fields as explicit JSON nulls instead of omitting them; this one
     * instance serves every read and write here.
     */
    val gson: Gson = GsonBuilder().serializeNulls().create()

    fun getCatmapFile(context: Context, playlistId: String, prefix: String): File =

        File(context.filesDir, "${prefix}_${playlistId}_catmap.json")

    /**
     * Returns -1 when no TTL has ever been stored, so -1 is the "unset" value.
     */
    fun getCacheTtl(context: Context): Long {

        return context.getSharedPreferences("channel_storage_prefs", Context.MODE_PRIVATE)

            .getLong("cache_ttl_ms", -1L)

    }

    fun getMetaFile(context: Context, playlistId: String, prefix: String): File =

        File(context.filesDir, "${prefix}_${playlistId}_meta.json")

    /**
     * Uses the IO dispatcher for the blocking file work; the SupervisorJob keeps an exception in
     * one launched save from cancelling the scope or other saves.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // ── Save operations (GZIP channels, plain JSON for the rest) ──

    @JvmStatic
    fun saveChannels(context: Context, playlistId: String, data: List<Channel>) {

        val channelsFile = File(context.filesDir, "channels_${playlistId}.json.gz")

        // The anonymous TypeToken subclass keeps the generic List<Channel> type so Gson serializes
        // each element as a Channel.
        writeGzipList(channelsFile, data, object : TypeToken<List<Channel>>() {}.type)

        // Metadata records the list size, e.g. 120 channels give an item count of 120, together
        // with the save time.
        writeMeta(getMetaFile(context, playlistId, "channels"), data.size)

        val groupTitles = data.map { it.groupTitle }

        // The counts land in "channels_<id>_categories.json", next to the catmap and meta files
        // that share this prefix.
        saveCategories(context, playlistId, "channels", groupTitles as ArrayList<String?>)

        // Also update the playlist cache

        PlaylistCache.putEpisodes(playlistId, data)

    }

    /**
     * Returns at once; the caller gets no completion signal and no error from the save.
     */
    fun saveChannelsAsync(context: Context, playlistId: String, data: List<Channel>) {

        scope.launch {

            saveChannels(context, playlistId, data)

        }

    }

    fun saveCategories(context: Context, playlistId: String, prefix: String, categories: List<String?>) {

        val frequencyMap = mutableMapOf<String, Int>()

        for (cat in categories) {

            // Null, empty and whitespace-only titles are all counted under "Uncategorized".
            val safeCat = if (cat.isNullOrBlank()) "Uncategorized" else cat

            // Example: ["News", null, "News", " "] gives {"News":2,"Uncategorized":2}.
            frequencyMap[safeCat] = (frequencyMap[safeCat] ?: 0) + 1

        }

        val file = File(context.filesDir, "${prefix}_${playlistId}_categories.json")

        // Replaces any earlier counts for this prefix and playlist.
        file.writeText(gson.toJson(frequencyMap))

    }

    fun saveCatMapAsync(context: Context, playlistId: String, prefix: String, catMap: Map<String, Any>) {

        scope.launch {

            getCatmapFile(context, playlistId, prefix).writeText(gson.toJson(catMap))

        }

    }

    fun saveAllAsync(context: Context, playlistId: String, all: List<Channel>) {

        scope.launch {

            ChannelStorageSaver(context, playlistId, all)()

        }

    }

    /**
     * The nested use blocks close the writer, gzip stream and file in turn; closing the gzip
     * stream is what writes its trailer, so the file is complete only after all three close.
     */
    fun writeGzipList(file: File, data: List<Channel>, type: Type) {

        FileOutputStream(file).use { fos ->

            GZIPOutputStream(fos, 65536).use { gz ->

                OutputStreamWriter(gz, Charsets.UTF_8).use { osw ->

                    gson.toJson(data, type, osw)

                }

            }

        }

    }

    /**
     * Takes the ".gz" path; if that file is absent it reads the same name without ".gz" as plain
     * JSON.
     */
    fun <T> readList(file: File, type: Type): MutableList<T> {

        // Falls back to the uncompressed file when the .gz one is missing

        val readPath = if (file.exists()) file else File(file.parent, file.name.removeSuffix(".gz"))

        // With neither file present the result is an empty list, not an error.
        if (!readPath.exists()) return mutableListOf()

        return try {

            FileInputStream(readPath).use { fis ->

                val input: InputStream = if (readPath.name.endsWith(".gz")) GZIPInputStream(fis, 65536) else fis

                var result: MutableList<T>? = null

                InputStreamReader(input, Charsets.UTF_8).use { reader ->

                    result = gson.fromJson<MutableList<T>>(reader, type)

                }

                // Gson yields null for an empty stream, which becomes an empty list here.
                result ?: mutableListOf()

            }

        } catch (e: Exception) {

            // Any exception, such as a corrupt gzip stream or malformed JSON, is logged and
            // swallowed, so callers see the same empty list as for a missing file.
            Log.e("ChannelStorage", "readList failed for ${readPath.name}: ${e.message}")

            mutableListOf()

        }

    }

    fun writeMeta(file: File, itemCount: Int) {

        // The timestamp is epoch milliseconds at write time.
        file.writeText(gson.toJson(CacheMeta(itemCount, System.currentTimeMillis())))

    }

}
