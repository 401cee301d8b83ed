/*
 * Loads a channel's guide on the IO dispatcher, then opens a details dialog with the programs or
 * shows a toast when there are none.
 */
package app.ui

import com.teltevo.player.ChannelListActivity
import com.teltevo.player.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun channelListLoadTask(activity: ChannelListActivity, channel: Channel) {
    // A failed guide load shows the same toast as an empty guide.
    try {
        // Without a playlist the function returns quietly, with no dialog and no toast.
        val playlist = activity.playlist ?: return
        val programs = withContext(Dispatchers.IO) {
            EpgLoader5(activity, channel, playlist).load()
        }
        if (programs.isEmpty()) {
            activity.showToast(activity.getString(R.string.channel_list_no_epg))
            return
        }
        ChannelDetailsDialog(activity, channel, programs).show()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        activity.showToast(activity.getString(R.string.channel_list_no_epg))
    }
}
