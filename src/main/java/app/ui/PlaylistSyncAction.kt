/*
 * Brings the local playlists in line with the list returned by the API. New server playlists are
 * parsed and saved, and changed ones are updated and flagged for a content refresh. Local
 * playlists with UUID ids that the server no longer lists are removed. Lock flags go to the
 * playlist_pins preferences and refresh flags to playlist_refresh. Any exception is caught by
 * runCatching and dropped, so a failure part-way leaves earlier changes in place.
 */
package app.ui

import android.content.Context
import android.util.Log
import data.PlaylistManager
import org.json.JSONArray
import java.util.regex.Pattern

class PlaylistSyncAction (private val repository : ActivationDialog) {

    suspend operator fun invoke() {
        runCatching {
            val json = repository.apiService.getPlaylists()
            val arr = JSONArray(json)
            val manager = PlaylistManager(repository.activity)
            val prefs = repository.activity.getSharedPreferences("playlist_pins", Context.MODE_PRIVATE)
            // Only ids of this lowercase UUID form may be deleted below. Playlists with any other
            // id are never removed here.
            val uuidRegex = Pattern.compile("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$")

            // Collects every non-blank id the server returned, for the deletion pass.
            val syncedIds = mutableSetOf<String>()
            val refreshPrefs = repository.activity.getSharedPreferences("playlist_refresh", Context.MODE_PRIVATE)

            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                val id = obj.optString("id")
                val name = obj.optString("name").ifBlank { "Playlist" }
                val typeStr = obj.optString("type", "url")
                val url = obj.optString("url")
                val xtServer = obj.optString("xt_server")
                val xtUser = obj.optString("xt_username")
                val xtPass = obj.optString("xt_password")
                // A missing is_locked field counts as unlocked.
                val isLocked = obj.optInt("is_locked", 0) == 1

                if (id.isBlank()) continue
                syncedIds.add(id)

                prefs.edit().putBoolean("locked_$id", isLocked).apply()
                // For an unlocked playlist, both the stored PIN and the lock flag written just
                // above are removed.
                if (!isLocked) prefs.edit().remove("pin_$id").remove("locked_$id").apply()

                if (!manager.exists(id)) {
                    repository.parsePlaylistSource(id,name, typeStr,url, xtServer, xtUser, xtPass)?.let {
                        manager.savePlaylist(it)
                        Log.d("SubManager", "Auto-synced new playlist: $name")
                    }
                } else {
                    // If exists reports the id but getPlaylist returns null, the entry is skipped.
                    val existing = manager.getPlaylist(id) ?: continue
                    val parsed = repository.parsePlaylistSource(id, name, typeStr,url,  xtServer,xtUser,xtPass)
                    var changed = false
                    if (parsed != null) {
                        if (existing.name != parsed.name) {
                            existing.name = parsed.name; changed = true
                        }
                        if (existing.url != parsed.url) {
                            existing.url = parsed.url; changed = true
                        }
                        // Credentials are compared as user:password with null read as empty, so a
                        // null username and an empty one count as equal. A change in either part
                        // copies both.
                        if ((existing.username ?: "") + ":" + (existing.password ?: "") != (parsed.username ?: "") + ":" + (parsed.password ?: "")) {
                            existing.username = parsed.username; existing.password = parsed.password; changed = true
                        }
                        if (existing.type != parsed.type) {
                            existing.type = parsed.type; changed = true
                        }
                    }
                    if (changed) {
                        manager.savePlaylist(existing)
                        // The refresh flag is set only when at least one field actually changed.
                        // It is removed again if the playlist is later deleted.
                        refreshPrefs.edit().putBoolean("needs_refresh_$id", true).apply()
                        Log.d("SubManager", "Playlist updated from panel: $name")
                    }
                }
            }

            for (local in manager.getPlaylists()) {
                if (uuidRegex.matcher(local.id).matches() && local.id !in syncedIds) {
                    refreshPrefs.edit().remove("needs_refresh_${local.id}").apply()
                    manager.removePlaylist(local.id)
                    Log.d("SubManager", "Removed deleted playlist: ${local.name}")
                }
            }

            // Auto-select first playlist if none is selected
            if (manager.getSelectedId() == null) {
                // This runs after the deletion pass, so the chosen first playlist is one that
                // survived the sync.
                val all = manager.getPlaylists()
                if (all.isNotEmpty()) {
                    manager.selectPlaylist(all.first().id)
                    Log.d("SubManager", "Auto-selected first playlist: ${all.first().name}")
                }
            }

        }
    }

}
