package data

import android.content.Context
import app.ui.Channel
import app.ui.Playlist
import com.google.gson.Gson
import app.ui.ItemListTypeToken2
import com.teltevo.player.db.repo.ChannelRepository

/**
 * The saved playlists and which one is active, kept as JSON in the "playlists" preferences. The
 * active playlist is the one whose id is stored under "active_id"; each playlist's isActive flag
 * mirrors it. The list is read once and kept until reload()/invalidateCache().
 */
class PlaylistManager(context: Context) {

    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences("playlists", Context.MODE_PRIVATE)
    private val gson = Gson()
    private var cache: MutableList<Playlist>? = null

    @get:JvmName("playlistsList") val playlists: List<Playlist> get() = getPlaylists()
    @get:JvmName("activePlaylistValue") val activePlaylist: Playlist? get() = getActivePlaylist()

    @Synchronized
    fun getPlaylists(): List<Playlist> {
        cache?.let { return it.toList() }
        val json = prefs.getString(KEY_LIST, null)
        val list: MutableList<Playlist> = json?.let {
            try { gson.fromJson<MutableList<Playlist>>(it, ItemListTypeToken2().type) } catch (_: Exception) { null }
        } ?: mutableListOf()
        val activeId = getSelectedId()
        list.forEach { it.isActive = it.id == activeId }
        cache = list
        return list.toList()
    }

    fun playlists(): List<Playlist> = getPlaylists()
    fun getAll(): List<Playlist> = getPlaylists()

    fun getPlaylist(id: String): Playlist? = getPlaylists().firstOrNull { it.id == id }
    fun exists(id: String): Boolean = getPlaylist(id) != null

    fun getSelectedId(): String? = prefs.getString(KEY_ACTIVE, null)?.takeIf { it.isNotEmpty() }

    fun getActivePlaylist(): Playlist? = getSelectedId()?.let { getPlaylist(it) }
    fun getCurrentPlaylist(): Playlist? = getActivePlaylist()
    fun loadCurrentPlaylist(): Playlist? = getActivePlaylist()
    fun activePlaylist(): Playlist? = getActivePlaylist()

    /** Makes the playlist with this id the active one; an id that is not saved clears the choice. */
    @Synchronized
    fun setActivePlaylist(id: String) {
        prefs.edit().putString(KEY_ACTIVE, id).apply()
        cache?.forEach { it.isActive = it.id == id }
    }

    fun setActive(id: String) = setActivePlaylist(id)
    fun setActiveById(id: String) = setActivePlaylist(id)
    fun selectPlaylist(id: String) = setActivePlaylist(id)
    fun select(id: String) = setActivePlaylist(id)

    /** Adds the playlist, or replaces the saved one with the same id. */
    @Synchronized
    fun savePlaylist(playlist: Playlist) {
        val list = (cache ?: getPlaylists().toMutableList().also { cache = it })
        val i = list.indexOfFirst { it.id == playlist.id }
        playlist.isActive = playlist.id == getSelectedId()
        if (i >= 0) list[i] = playlist else list.add(playlist)
        store()
    }

    fun save(playlist: Playlist) = savePlaylist(playlist)
    fun insert(playlist: Playlist) = savePlaylist(playlist)
    fun update(playlist: Playlist) = savePlaylist(playlist)
    fun updatePlaylist(playlist: Playlist) = savePlaylist(playlist)

    @Synchronized
    fun removePlaylist(id: String) {
        getPlaylists()
        cache?.removeAll { it.id == id }
        if (getSelectedId() == id) prefs.edit().remove(KEY_ACTIVE).apply()
        store()
    }

    fun deletePlaylist(id: String) = removePlaylist(id)
    fun remove(id: String) = removePlaylist(id)

    @Synchronized
    fun clearAll() {
        prefs.edit().clear().apply()
        cache = mutableListOf()
    }

    /** Marks the playlist so that its content is fetched again the next time it is opened. */
    fun refresh(id: String) {
        appContext.getSharedPreferences("playlist_refresh", Context.MODE_PRIVATE).edit()
            .putBoolean("needs_refresh_$id", true).apply()
        invalidateCache()
    }

    fun refreshPlaylist(id: String) = refresh(id)

    @Synchronized
    fun reload() { cache = null }
    fun invalidateCache() = reload()

    suspend fun getLiveChannels(playlist: Playlist): List<Channel> =
        ChannelRepository(appContext).loadLiveChannels(playlist.id)

    private fun store() {
        prefs.edit().putString(KEY_LIST, gson.toJson(cache ?: emptyList<Playlist>())).apply()
    }

    private companion object {
        const val KEY_LIST = "list"
        const val KEY_ACTIVE = "active_id"
    }
}
