package app.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride

/**
 * After the player was rebuilt for an audio error, selects again the audio group that played
 * before the failed switch (the group-th audio group of the current tracks). Kind 3 is the movie
 * player's audio recovery.
 */
class AudioRecoveryRunnable(private val group: Int, private val kind: Int, private val player: ExoPlayer) : Runnable {
    override fun run() {
        val audioGroups = player.currentTracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }
        val target = audioGroups.getOrNull(group) ?: return
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
            .setOverrideForType(TrackSelectionOverride(target.mediaTrackGroup, 0))
            .build()
    }
}
