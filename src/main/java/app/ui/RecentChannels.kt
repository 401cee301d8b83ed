package app.ui

import android.content.Context

/**
 * Recently watched channel ids per playlist, newest first, kept comma-joined in
 * channel_page_prefs under "<playlistId>_recent_channels".
 */
object RecentChannels {
    const val LIMIT = 20

    private fun prefs(context: Context) = context.getSharedPreferences("channel_page_prefs", Context.MODE_PRIVATE)

    fun load(context: Context, playlistId: String): List<String> =
        prefs(context).getString("${playlistId}_recent_channels", null)
            ?.split(",")?.filter { it.isNotBlank() } ?: emptyList()

    /** Moves the channel to the front, dropping the oldest ids past [LIMIT]. */
    fun add(context: Context, playlistId: String, channelId: String) {
        val ids = (listOf(channelId) + load(context, playlistId).filter { it != channelId }).take(LIMIT)
        prefs(context).edit().putString("${playlistId}_recent_channels", ids.joinToString(",")).apply()
    }
}
