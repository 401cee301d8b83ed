package app.json

import org.json.JSONObject

/** Builds a JSONObject key by key; [kind] is the builder number its caller passes. */
class JsonBuilder(val kind: Int) {
    val result = JSONObject()

    fun put(key: String, value: Any): JsonBuilder {
        result.put(key, value)
        return this
    }
}
