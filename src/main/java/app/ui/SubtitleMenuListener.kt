package app.ui

import android.view.View
import com.teltevo.player.ChannelListActivity

/**
 * Click listener of list rows, by kind: 0 = a channel row of the live screen (owner is its
 * ChannelViewHolder2, data its ChannelListAdapter, host the ChannelListActivity).
 */
class SubtitleMenuListener(
    private val owner: Any,
    private val data: Any,
    private val host: Any,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val holder = owner as ChannelViewHolder2
                val adapter = data as ChannelListAdapter
                val activity = host as ChannelListActivity
                val ch = adapter.channels.getOrNull(holder.bindingAdapterPosition) ?: return
                // A click on the channel already playing opens it fullscreen; any other is previewed.
                if (ch.id == activity.currentChannel?.id) activity.enterFullscreen() else activity.playChannel(ch)
            }
            1 -> {
                // A row of the series player's subtitle list (TrackListAdapter kind 0).
                (data as android.app.Dialog).dismiss()
                (host as com.teltevo.player.SeriesDetailsActivity).selectSubtitle(owner as SubItem)
            }
            2 -> {
                // A row of the video player's subtitle list (TrackListAdapter kind 1).
                (data as android.app.Dialog).dismiss()
                (host as com.teltevo.player.VideoPlayerActivity).onSubtitleRowPicked(owner as SubRow)
            }
        }
    }
}
