package app.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride

/**
 * After the player was rebuilt for an audio error, selects again the audio group that played
 * before the failed switch (the group-th audio group of the current tracks), once the rebuilt
 * player knows its tracks. Kind 3 is the movie player's audio recovery.
 */
class AudioRecoveryRunnable(private val group: Int, private val kind: Int, private val player: ExoPlayer) : Runnable {
    override fun run() {
        if (select()) return
        player.addListener(object : Player.Listener {
            override fun onTracksChanged(tracks: Tracks) {
                if (select()) player.removeListener(this)
            }
        })
    }

    private fun select(): Boolean {
        val audioGroups = player.currentTracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }
        val target = audioGroups.getOrNull(group) ?: return false
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
            .setOverrideForType(TrackSelectionOverride(target.mediaTrackGroup, 0))
            .build()
        return true
    }
}
