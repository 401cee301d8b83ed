/*
 * Wraps a JSON object of player options and gives it back as text; DEFAULT holds one entry setting
 * controls to 1.
 */
package app.player.options

import app.json.JsonBuilder
import org.json.JSONObject

class PlayerOptions(val playerOptions: JSONObject) {

    override fun toString(): String = playerOptions.toString()

    companion object {
        val DEFAULT: PlayerOptions

        init {
            val builder = JsonBuilder(18)
            builder.put("controls", 1)
            DEFAULT = PlayerOptions(builder.result as JSONObject)
        }
    }
}
