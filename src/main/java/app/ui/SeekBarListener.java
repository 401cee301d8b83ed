/*
 * Seek bar listener that serves two screens, chosen by mode. Mode 0 sets MultiScreenActivity
 * window brightness from the bar. Any other mode seeks the VideoPlayerActivity player and manages
 * its control-hide timer. Only changes made by the user take effect, so programmatic progress
 * updates are ignored. In the video mode, touching the bar cancels the pending hide job and
 * releasing it schedules a new one.
 */
package app.ui;

import kotlinx.coroutines.Job;

import android.view.WindowManager;
import android.widget.SeekBar;

import com.teltevo.player.MultiScreenActivity;
import com.teltevo.player.VideoPlayerActivity;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;

    public final BaseActivity owner;

    public SeekBarListener(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.owner = baseActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.mode) {
            case 0:
                MultiScreenActivity multiScreenActivity = (MultiScreenActivity) owner;
                if (fromUser) {
                    float value = progress;
                    // Progress is treated as a percent: 75 becomes 0.75 brightness, which is
                    // applied to the window attributes and then saved.
                    multiScreenActivity.brightness = value / 100f;
                    WindowManager.LayoutParams layoutParams = multiScreenActivity.getWindow().getAttributes();
                    layoutParams.screenBrightness = multiScreenActivity.brightness;
                    multiScreenActivity.getWindow().setAttributes(layoutParams);
                    multiScreenActivity.saveSettings();
                }
                break;

            default:
                if (fromUser) {
                    VideoPlayerActivity activity = (VideoPlayerActivity) owner;
                    com.google.android.exoplayer2.ExoPlayer player = activity.player;
                    if (player != null) {
                        // Progress is read as seconds; the multiplication is done in long, so a
                        // progress of 4000 seeks to 4,000,000 ms.
                        player.seekTo((long) progress * 1000L);
                    }
                }
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                break;

            default:
                VideoPlayerActivity activity = (VideoPlayerActivity) owner;
                // Cancelling the hide job while the user drags keeps the controls from hiding
                // mid-seek.
                Job job = activity.seekHideJob;
                if (job != null) {
                    job.cancel(null);
                }
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                break;

            default:
                VideoPlayerActivity activity = (VideoPlayerActivity) owner;
                int i = VideoPlayerActivity.DEFAULT_INDEX;
                activity.scheduleControlsHide();
                break;
        }
    }
}
