/*
 * Focus listener for player controls. When its view gains focus while the controls are visible and
 * the player is playing, it calls scheduleHideControls. Losing focus, hidden controls, a paused
 * player or a null player field all do nothing. Action 0 and every other action code follow this
 * same path.
 */
package app.ui;

import android.view.View;

import com.teltevo.player.VideoPlayerActivity;

import com.google.android.exoplayer2.ExoPlayer;

public final class VideoFocusListener implements View.OnFocusChangeListener {
    public final int action;
    public final VideoPlayerActivity activity;

    public VideoFocusListener(VideoPlayerActivity videoPlayerActivity, int i) {
        this.action = i;
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int i = this.action;
        VideoPlayerActivity videoPlayerActivity = this.activity;
        switch (i) {
            case 0:
                if (z) {
                    if (videoPlayerActivity.controlsVisible) {
                        ExoPlayer player = videoPlayerActivity.player;
                        // The null check covers a player field that is not set, so focus changes
                        // then leave the controls alone.
                        if (player != null && player.isPlaying()) {
                            videoPlayerActivity.scheduleHideControls();
                        }
                    }
                }
                return;
            default:
                if (z) {
                    if (videoPlayerActivity.controlsVisible) {
                        ExoPlayer player = videoPlayerActivity.player;
                        if (player != null && player.isPlaying()) {
                            videoPlayerActivity.scheduleHideControls();
                        }
                    }
                }
                return;
        }
    }
}
