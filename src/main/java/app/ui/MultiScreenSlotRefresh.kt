package app.ui

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.ui.Channel as ChannelItem
import com.teltevo.player.MultiScreenActivity
import kotlinx.coroutines.delay

/** After 5s, reload the slot once if its player is still idle. */
suspend fun MultiScreenActivity.MultiScreenSlotRefresh(slotIndex: Int, player: ExoPlayer, channel: ChannelItem) {
        delay(5000L)
        // The slot may hold a different player after the delay; then nothing is reloaded.
        if (slots.getOrNull(slotIndex)?.player != player) return
        if (player.playbackState == Player.STATE_IDLE) {
            val holder = findSlotHolder(slotIndex)
            // The reloading indicator is posted to the view's thread.
            holder?.reloadBtn?.post { showSlotReloading(slotIndex) }
            // Reload the stream once
            player.setMediaItem(MediaItem.fromUri(channel.streamUrl))
            // There is no retry loop, so each call reloads at most once.
            player.prepare()
            player.play()
        }
    }
