/*
 * Pulls the server's playlist list and merges it into the local store held by the activity's
 * playlistManager. Each entry first updates the lock flags in pinManager's preferences, then is
 * created, updated or skipped. After the loop, UUID-keyed playlists the server no longer lists are
 * removed, and a playlist is auto-selected if none is. When exactly one remains, a one-time
 * auto-load or playback start follows. The list view is refreshed on the main thread whether or
 * not anything failed.
 */
package app.ui

import android.util.Log
import androidx.core.content.edit
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.db.repo.ChannelRepository
import com.teltevo.player.network.ApiService
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

// Fetches the server's playlists and merges them into the local list
class PlaylistPlaylists(private val apiService: ApiService, private val activity: PlaylistManagerActivity) {
    suspend fun fetchPlaylists() {
        // Any failure is swallowed; the list is refreshed on the main thread either way
        runCatching {
            val adapter = activity.playlistManager
            // Only playlists whose ids match this UUID shape can be deleted by the cleanup pass
            // after the loop.
            val pattern = Pattern.compile("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\$")
            val serverIds = mutableSetOf<String>()

            val json = apiService.getPlaylists()

            val arr = JSONArray(json)
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val id = o.optString("id")
                var name = o.optString("name")
                if (name.isBlank()) name = "Playlist"
                // A missing type defaults to "url", while missing strings default to empty.
                val type = o.optString("type", "url")
                val m3uUrl = o.optString("url")
                val xtServer = o.optString("xt_server")
                val xtUser = o.optString("xt_username")
                val xtPass = o.optString("xt_password")
                val isLocked = o.optInt("is_locked", 0) == 1

                // The lock flag is written before the blank-id check, so it runs for every entry.
                // When the entry is unlocked, the block below removes both the pin and the flag,
                // so only locked playlists keep a "locked_" key.
                activity.pinManager.prefs.edit { putBoolean("locked_" + id, isLocked) }
                if (!isLocked) {
                    activity.pinManager.prefs.edit {
                        remove("pin_" + id).remove("locked_" + id)
                    }
                }
                // Blank ids never reach serverIds, so they cannot protect a local playlist from
                // removal.
                if (id.isBlank()) continue
                serverIds.add(id)

                // Pending ids are already in serverIds, so they escape removal, but they are
                // neither created nor updated here.
                if (activity.pendingUrls.contains(id)) continue
                if (!adapter.exists(id)) {
                    val p = activity.createPlaylist(id, name, type, m3uUrl, xtServer, xtUser, xtPass)
                    if (p != null) adapter.save(p)
                } else {
                    val existing = adapter.getPlaylist(id)
                    if (existing != null) {
                        val updated = activity.createPlaylist(id, name, type, m3uUrl, xtServer, xtUser, xtPass)
                        if (updated != null) {
                            var needsSave = false
                            // Fields are copied one by one onto the stored object, so it is saved
                            // only when something differs.
                            if (existing.name != updated.name) { existing.name = updated.name; needsSave = true }
                            if (existing.url != updated.url) { existing.url = updated.url; needsSave = true }
                            // Null and empty credentials compare equal. For example, a null
                            // username with password "x" gives ":x", the same as "" with "x".
                            val oldCreds = (existing.username ?: "") + ":" + (existing.password ?: "")
                            val newCreds = (updated.username ?: "") + ":" + (updated.password ?: "")
                            if (oldCreds != newCreds) { existing.username = updated.username; existing.password = updated.password; needsSave = true }
                            if (existing.type != updated.type) { existing.type = updated.type; needsSave = true }
                            if (needsSave) {
                                adapter.save(existing)
                                // The per-id "needs_refresh_" flag is set only when the saved
                                // playlist actually changed.
                                activity.getSharedPreferences("playlist_refresh", 0).edit {
                                    putBoolean("needs_refresh_" + id, true)
                                }
                                Log.d("PlaylistSync", "Playlist updated from panel: $name")
                            }
                        }
                    }
                }
            }

            // Drop UUID-keyed playlists that the server no longer lists
            val current = adapter.getPlaylists()
            for (p in current) {
                // Playlists whose ids are not UUID-shaped are kept even when the server does not
                // list them.
                if (pattern.matcher(p.id).matches()) {
                    if (!serverIds.contains(p.id)) adapter.remove(p.id)
                }
            }

            val remaining = adapter.getPlaylists()
            // The list is re-read after removals, so a selection never points at a playlist just
            // deleted.
            if (adapter.getSelectedId() == null && remaining.isNotEmpty()) {
                adapter.select(remaining[0].id)
                Log.d("PlaylistSync", "Auto-selected first playlist: " + remaining[0].name)
            }

            if (remaining.size == 1) {
                val sole = remaining[0]
                val repo = ChannelRepository(activity)
                // Any repository error falls back to the counts stored on the playlist.
                val hasChannels = try {
                    repo.hasLiveChannels(sole.id) || repo.hasVodChannels(sole.id) || repo.hasSeriesChannels(sole.id)
                } catch (_: Exception) {
                    // Fall back to the counts stored with the playlist
                    sole.channelCount > 0 || sole.liveCount > 0
                }
                val autoPrefs = activity.getSharedPreferences("playlist_auto_load", 0)
                val alreadyAutoLoaded = autoPrefs.getBoolean("auto_loaded_" + sole.id, false)
                // Both branches require the flag to be unset, so at most one runs. Each sets the
                // flag before acting, so the auto action happens once per playlist id.
                if (!hasChannels && !alreadyAutoLoaded) {
                    autoPrefs.edit { putBoolean("auto_loaded_" + sole.id, true) }
                    withContext(Dispatchers.Main) { activity.selectPlaylist(sole) }
                }
                if (hasChannels && !alreadyAutoLoaded) {
                    autoPrefs.edit { putBoolean("auto_loaded_" + sole.id, true) }
                    withContext(Dispatchers.Main) { activity.startPlayback() }
                }
            }
        }
        // This sits outside runCatching, so the refresh also runs after a failed fetch or parse.
        withContext(Dispatchers.Main) { activity.refreshPlaylists() }
    }
}
