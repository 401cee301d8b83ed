package app.ui

import android.annotation.SuppressLint
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Keeps ONE persistent ExoPlayer per app session.
 * Swaps which PlayerView is attached when switching screens.
 */
object PlayerManager {

    /**
     * This object keeps player and view references across activities. switchToView replaces the
     * view reference.
     */
    @SuppressLint("StaticFieldLeak")
    /** The single shared player instance. */
    var player: ExoPlayer? = null

    @SuppressLint("StaticFieldLeak")
    /** Currently attached PlayerView. */
    var view: androidx.media3.ui.PlayerView? = null

    /** Stream URL currently playing. */
    var url: String? = null

    /** Channel ID currently playing. */
    var channelId: String? = null

    /** Current volume. Default full volume. */
    var volume: Float = 1f
        /**
         * Written only through setVolume so clamping and the mute rule apply.
         */
        private set

    /** Mute state — kept separate from volume so unmuting restores last level. */
    var muted: Boolean = false

    /** True when player should resume on next activity resume. */
    var pendingResume: Boolean = false

    /** Current scale/aspect mode for this stream. */
    var scaleMode: AspectMode = AspectMode.FILL

    val isPlaying: Boolean get() = player?.isPlaying == true


    /** Start playing a new stream. Reuses existing player, just swaps media item. */
    fun play(url: String, channelId: String) {
        // Does nothing until player has been assigned.
        val p = player ?: return
        // Only reload if different stream — avoids re-buffer on same channel
        if (url == this.url && channelId == this.channelId && p.isPlaying) return
        // The same stream while paused is not resumed; it is reloaded from the start.
        this.url       = url
        this.channelId = channelId
        p.clearMediaItems()
        p.setMediaItem(MediaItem.fromUri(url))
        p.prepare()
        p.playWhenReady = true
    }

    /** Clamp and apply volume immediately. */
    fun setVolume(level: Float) {
        // Only the lower bound is enforced: -0.5 becomes 0, and values above 1 pass through. Any
        // value above 0 clears mute.
        volume = level.coerceAtLeast(0f)
                    if (volume > 0f) muted = false
                        // While muted, the player gets 0 but volume keeps the last level.
                        player?.volume = if (muted) 0f else volume
    }

    /**
     * Move player view to a target PlayerView.
     * Detaches from old view first.
     */
    fun switchToView(newView: androidx.media3.ui.PlayerView) {
        val p   = player ?: return
        val cur = view
                // Same view: only resume playback, with no rebinding.
                if (cur == newView) { p.playWhenReady = true; return }
                Log.d("PlayerManager", "switchToView: releasing ${cur?.tag} → attaching ${newView.tag}")
            // Detach the old view first so only one view is bound to the player.
            cur?.player = null
                newView.resizeMode = scaleMode.resizeMode
        newView.useController = false
        newView.player    = p
        view = newView
        p.playWhenReady = true
    }


}
