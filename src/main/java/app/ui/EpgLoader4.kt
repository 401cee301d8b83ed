/*
 * Shows the program guide for one channel. The EPG title is set first. The function falls back to
 * the no-EPG state when there is no playlist, no usable tvgId, an empty result or an error.
 * Entries are fetched on the IO dispatcher and then put into a new or reused adapter. The list
 * then scrolls to the program that is airing now. Because views are changed both before and after
 * `withContext`, this function must be called on the main thread.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadEpg(activity: ChannelListActivity, channel: Channel) {
    try {
        val title = activity.getString(R.string.channel_epg_title_format, channel.name)
        activity.tvEpgTitle.text = title
        activity.tvEpgTitle.visibility = View.VISIBLE
                
        val playlist = activity.playlist
        if (playlist == null) {
            ChannelListActivity.showNoEpg(activity)
            return
        }
                
        // A blank tvgId is treated the same as a missing one.
        if (channel.tvgId == null || channel.tvgId.isBlank()) {
            ChannelListActivity.showNoEpg(activity)
            return
        }
                
        val entries = withContext(Dispatchers.IO) {
            EpgLoader3(activity, channel, playlist).load() as List<EPGProgram>
        }
                
        if (entries.isEmpty()) {
            ChannelListActivity.showNoEpg(activity)
        } else {
            activity.tvNoEpg.visibility = View.GONE
            activity.recyclerEpg.visibility = View.VISIBLE
            // The adapter is created once and kept on the activity. Later calls swap its source
            // and refresh the whole list.
            val adapter = activity.epgAdapter
            if (adapter == null) {
                val newAdapter = EpgAdapter()
                newAdapter.source = entries
                activity.epgAdapter = newAdapter
                activity.recyclerEpg.adapter = newAdapter
            } else {
                adapter.source = entries
                adapter.notifyDataSetChanged()
            }
            
            val now = System.currentTimeMillis()
            // Both ends of the range are inclusive, so at 11:00 a program running 10:00–11:00
            // matches before one starting at 11:00. The first match in list order is used.
            val index = entries.indexOfFirst { it.startTime <= now && it.endTime >= now }
            if (index >= 0) {
                activity.recyclerEpg.scrollToPosition(index)
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that it still stops the coroutine. Without this, the generic
        // catch below would swallow it and show the no-EPG state.
        throw e
    } catch (e: Exception) {
        // Any other exception from the steps above, including the fetch, ends in the no-EPG state.
        ChannelListActivity.showNoEpg(activity)
    }
}
