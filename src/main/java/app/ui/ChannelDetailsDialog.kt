/*
 * Lists one channel's programmes in a RecyclerView inside an AlertDialog and scrolls to the one
 * airing now.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.R

/** The programme guide of one channel, opened from the fullscreen info button. */
class ChannelDetailsDialog(
    private val activity: ChannelListActivity,
    private val channel: Channel,
    private val programs: List<EPGProgram>
) {
    /**
     * Stays null until show() runs.
     */
    var dialog: AlertDialog? = null

    fun show() {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = ProgramAdapter(programs)
        val now = System.currentTimeMillis()
        // Both ends of the range are inclusive. If one programme ends at 20:00 and the next starts
        // then, at exactly 20:00 the earlier one wins. The result is -1 when nothing airs now.
        val current = programs.indexOfFirst { it.startTime <= now && it.endTime >= now }
        // When nothing airs now, the list stays at its top.
        if (current >= 0) list.scrollToPosition(current)
        dialog = AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.channel_epg_title_format, channel.name))
            .setView(list)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
