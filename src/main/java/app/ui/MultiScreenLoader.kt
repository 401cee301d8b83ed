/*
 * Loads the active playlist's live channels for the four-screen view, maps each channel id to its
 * normalized name, restores the saved channel of each slot, and hands all three to
 * multiScreenRefreshTask2 on the main thread. With no active playlist it returns at once.
 */
package app.ui

import android.content.Context
import com.teltevo.player.MultiScreenActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadMultiScreen(activity: MultiScreenActivity) {
    val manager = activity.playlistManager
    val playlist = manager.getActivePlaylist() ?: return
    withContext(Dispatchers.Main, LoadingOverlayHider(activity))
    val cr = ChannelRepository(activity)
    val channels = cr.loadLiveChannels(playlist.id)
    val cleaned = channels.associate { it.id to MultiScreenActivity.normalizeChannelName(activity, it.name) }
    // Always four entries, one per slot; a slot is null when nothing was saved or its saved id is
    // not among the loaded channels.
    val savedSetupIds = (0 until 4).map { slot ->
        val prefs = activity.getSharedPreferences(
            "multiscreen_prefs", Context.MODE_PRIVATE
        )
        val savedSlot = prefs.getString("slot_channel_$slot", null)
        if (savedSlot != null) channels.find { it.id == savedSlot } else null
    }

    withContext(Dispatchers.Main) { multiScreenRefreshTask2(activity, channels, cleaned, savedSetupIds) }
}
