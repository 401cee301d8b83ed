package app.ui

import com.teltevo.player.ChannelListActivity
import com.teltevo.player.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun channelListLoadTask(activity: ChannelListActivity, channel: Channel) {
    // Any exception is swallowed, so a failed guide load shows nothing.
    try {
        val playlist = activity.playlist ?: return
        val programs = withContext(Dispatchers.IO) {
            EpgLoader5(activity, channel, playlist).load()
        }
        // An empty guide shows a toast instead of the dialog.
        if (programs.isEmpty()) {
            activity.showToast(activity.getString(R.string.channel_list_no_epg))
            return
        }
        ChannelDetailsDialog(activity, channel, programs).show()
    } catch (e: Exception) { }
}
