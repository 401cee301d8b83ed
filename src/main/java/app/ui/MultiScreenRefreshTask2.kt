/*
 * Replaces the multi-screen activity's channels and category counts, sorts them and copies them
 * into the picker. It then replays each slot that has a channel in the given list and resets
 * volumes and slot views. Finally it fades out the loading overlay if it is still visible.
 */
package app.ui

import android.view.View
import app.sort.SwitchComparator
import com.teltevo.player.MultiScreenActivity
import com.teltevo.player.R

internal fun multiScreenRefreshTask2(activity: MultiScreenActivity, channels: List<Channel>, categoryCounts: Map<String, String>, activePlaylist: List<Channel?>) {
    val slots = activity.slots
    // نحفظ البلاي ليست كلها بدون ما نلمس السلوتس
    activity.channels.clear()
    activity.channels.addAll(channels)
    activity.categoryCounts.clear()
    activity.categoryCounts.putAll(categoryCounts)
    // ترتيب القنوات
    activity.channels.sortWith(SwitchComparator(27))

    // نحط البلاي ليست كلها في الـ picker
    activity.recentChannels.clear()
    activity.recentChannels.addAll(activity.channels)
    activity.pickerAdapter?.notifyDataSetChanged()

    // نحدّث نص التحميل لو الـ overlay لسه ظاهر
    if (activity.initialLoadingOverlay.visibility == View.VISIBLE)
        activity.tvLoadingStatus.text = activity.getString(R.string.title_multiscreen)

    // Entry i targets slot i, and null entries leave their slot as it is.
    activePlaylist.forEachIndexed { i, ch ->
        if (ch != null) { activity.showSlotEmpty(i); activity.playInSlot(i, ch, saveState = false) }
    }
    // Clamps into range, e.g. 5 with four slots becomes 3; at least one slot is needed, since
    // coerceIn throws on an empty range.
    activity.activeSlot = activity.activeSlot.coerceIn(0, slots.size - 1)
    val active = activity.activeSlot
    // Only the active slot is audible, and no slot is while muteAll is set.
    slots.forEachIndexed { i, s ->
        s.player?.volume = if (activity.muteAll || i != active)  0f else 1f
    }
    slots.indices.forEach { activity.refreshSlotView(it) }
    if (activity.initialLoadingOverlay.visibility == View.VISIBLE) {
        // Cancels the initial load job, then fades the overlay out over 400 ms and sets it to GONE
        // when the fade ends.
        activity.initialLoadJob?.cancel()
        activity.initialLoadingOverlay.animate().alpha(0f).setDuration(400).withEndAction { activity.initialLoadingOverlay.visibility = View.GONE }.start()
    }
}
