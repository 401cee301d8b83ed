/*
 * A single function object whose behaviour is chosen by kind: hex formatting of bytes, reading
 * EditText text, picking channel fields, subtitle checks, stripping markup, and parsing JSON
 * objects into live or VOD records. Any kind outside 0 to 13 behaves like kind 11. Every branch
 * casts item unchecked, so an item of the wrong type throws ClassCastException.
 */
package app.ui

import android.widget.EditText
import com.google.gson.stream.JsonReader

class MappingFunction(private val kind: Int) : (Any) -> Any? {

    override fun invoke(item: Any): Any? {
        return when (kind) {
            // Masking with 0xff gives a value from 0 to 255, so byte -1 becomes "FF".
            0 -> String.format("%02X", (item as Byte).toInt() and 0xff)
            // Java's formatter prints a negative Byte as unsigned, so -1 gives "ff" here as well.
            1 -> String.format("%02x", item as Byte)
            2 -> (item as EditText).text.toString()
            3 -> (item as EditText).text.toString()
            4 -> (item as LiveChannel).groupTitle
            // Kotlin's lowercase() ignores the device locale.
            5 -> (item as LiveChannel).name.lowercase()
            6 -> {
                // The cast only checks the type and the result is always true; any other type
                // throws.
                item as SubtitleResult
                true
            }
            // "<b>Hi</b>" becomes "Hi"; "<>" stays, because the pattern needs at least one
            // character between the brackets.
            7 -> (item as String).replace(Regex("<[^>]+>"), "")
            // Strips HTML tags, then {...} style override blocks
            8 -> (item as String).replace(Regex("<[^>]+>"), "").replace(Regex("\\{[^}]+\\}"), "")
            9 -> (item as SubtitleEntry).source == "Embedded"
            10 -> XtreamApi.parseLiveStream(item as JsonReader)
            11 -> XtreamApi.parseMovieInfo(item as JsonReader)
            12 -> {
                val reader = item as JsonReader
                // Fields may come in any order; keys missing from the object keep the defaults
                // below, and unknown keys are skipped so the reader stays aligned.
                reader.beginObject()
                var name = "Unknown"
                var streamType = "movie"
                var streamIcon: String? = null
                var rating: String? = null
                var added: String? = null
                var customSid: String? = null
                var directSource: String? = null
                var categoryId = ""
                var rating5Based = 0.0
                var containerExtension = "mp4"
                var num = 0
                var streamId = 0
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "custom_sid" -> customSid = XtreamApi.readString(reader)
                        "container_extension" -> containerExtension = XtreamApi.readString(reader) ?: "mp4"
                        "rating" -> rating = XtreamApi.readString(reader)
                        "direct_source" -> directSource = XtreamApi.readString(reader)
                        "stream_id" -> streamId = XtreamApi.readInt(reader)
                        "num" -> num = XtreamApi.readInt(reader)
                        "name" -> name = XtreamApi.readString(reader) ?: "Unknown"
                        "added" -> added = XtreamApi.readString(reader)
                        "rating_5based" -> rating5Based = XtreamApi.readDouble(reader)
                        "category_id" -> categoryId = XtreamApi.readString(reader) ?: ""
                        "stream_icon" -> streamIcon = XtreamApi.readString(reader)
                        "stream_type" -> streamType = XtreamApi.readString(reader) ?: "movie"
                        else -> reader.skipValue()
                    }
                }
                // Consuming the closing brace leaves the reader at the next element of the
                // enclosing array or object.
                reader.endObject()
                XtreamVodItem(
                    num, name, streamType, streamId, streamIcon, rating, rating5Based,
                    added, categoryId, containerExtension, customSid, directSource
                )
            }
            13 -> XtreamApi.parseLiveStream(item as JsonReader)
            else -> XtreamApi.parseMovieInfo(item as JsonReader)
        }
    }
}
