/*
 * Fetches guide data for one playlist by trying three path prefixes against three endpoints,
 * stopping at the first non-empty answer and caching it in repo.epochCache under itemKey. Every
 * try first checks that repo.epoch still equals itemKey, so a run gives up once that value
 * changes. When no programmes are found, the key is cached as an empty map.
 */
package app.ui

import app.ui.Playlist
import java.net.URLEncoder

class EpgLoader(private val repo: EpgManager, private val item: Playlist, private val itemKey: Int) {
    suspend fun run() {
        // Window runs from seven days ago to two days ahead, in Unix seconds, for the first
        // endpoint's start_ts and end_ts.
        val startTs = (System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000) / 1000
        val endTs = (System.currentTimeMillis() + 2L * 24 * 60 * 60 * 1000) / 1000
        var programmes: List<Any?> = emptyList()
        val server = EpgManager.extractServer(item.url)
        if (server != null) {
            // Both fields must be non-blank to be used, URL-encoded for the query; otherwise
            // credentials come from the playlist URL, and null skips all fetching.
            val creds = if (!item.username.isNullOrBlank() && !item.password.isNullOrBlank()) {
                Pair(URLEncoder.encode(item.username!!, "UTF-8"), URLEncoder.encode(item.password!!, "UTF-8"))
            } else {
                EpgManager.parseCredentials(item.url)
            }
            if (creds != null) {
                val (user, pass) = creds
                val query = "username=$user&password=$pass"

                // At most nine tries: prefixes outer, endpoints inner, so the dated player_api URL
                // on the bare server goes first.
                outer@ for (pathPrefix in listOf("", "/live", "/api")) {
                    val base = server + pathPrefix
                    for (endpoint in listOf(
                        "player_api.php?action=get_epg&start_ts=$startTs&end_ts=$endTs",
                        "player_api.php?action=get_epg",
                        "epg.php?action=get_epg"
                    )) {
                        if (repo.epoch != itemKey) break@outer
                        val sep = if (endpoint.contains("?")) "&" else "?"
                        val result = EpgManager.fetchJsonMap(repo, "$base/$endpoint$sep$query", itemKey)
                        // The epoch is checked again after the fetch so an answer arriving after a
                        // change is not cached.
                        if (result.isNotEmpty() && repo.epoch == itemKey) {
                            repo.epochCache[itemKey] = result
                            // An answer without the "" entry still counts as empty
                            programmes = result[""] ?: break@outer
                            break@outer
                        }
                    }
                }
            }
        }
        // Also reached when the cached answer lacked the "" entry or held an empty list, replacing
        // that cache entry with an empty map.
        if (programmes.isEmpty()) {
            repo.epochCache[itemKey] = emptyMap()
        }
    }
}
