/*
 * Focus listener with two unrelated uses, chosen by which constructor builds it. For a
 * MultiScreenActivity slot, gaining focus makes that slot active and the marker view's visibility
 * follows focus or active state. For a VideoPlayerActivity option label, focus turns the text
 * white and may reschedule hiding of the controls. Losing focus colors the label by whether it is
 * the current speed preset.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teltevo.player.MultiScreenActivity;
import com.teltevo.player.VideoPlayerActivity;

// Mode 0: focusing a slot in MultiScreenActivity makes it active and shows its marker view.
// Mode 1: recolors an option label in VideoPlayerActivity and keeps the controls visible while it has focus.
public final class ScreenFocusListener implements View.OnFocusChangeListener {

    public final int mode;
    /**
     * Typed as KeyEvent.Callback because both Activity and View implement that interface, letting
     * one field hold either an activity or a view; onFocusChange casts by mode.
     */
    public final KeyEvent.Callback host;
    public final KeyEvent.Callback target;
    public final int index;

    public ScreenFocusListener(MultiScreenActivity host, int index, View target) {
        this.mode = 0;
        this.host = host;
        this.index = index;
        this.target = target;
    }

    public ScreenFocusListener(TextView host, VideoPlayerActivity target, int index) {
        this.mode = 1;
        this.host = host;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (mode) {
            case 0:
                MultiScreenActivity activity = (MultiScreenActivity) host;
                View slotView = (View) target;
                if (hasFocus) activity.setActiveSlot(index);
                // 0 is View.VISIBLE and 8 is View.GONE. After focus leaves, the marker stays
                // visible if this slot is still activeSlot.
                slotView.setVisibility(hasFocus || activity.activeSlot == index ? 0 : 8);
                return;
            default:
                TextView tv = (TextView) host;
                VideoPlayerActivity vpActivity = (VideoPlayerActivity) target;
                if (hasFocus) {
                    tv.setTextColor(-1);
                    // scheduleControlsHide is called only when the controls are shown and a player
                    // exists and is playing; paused playback leaves them as they are.
                    if (vpActivity.controlsVisible) {
                        com.google.android.exoplayer2.ExoPlayer player = vpActivity.player;
                        if (player != null && player.isPlaying()) {
                            vpActivity.scheduleControlsHide();
                        }
                    }
                } else {
                    // On blur, the label whose index matches speedPresetIndex keeps a distinct
                    // color. For example, with speedPresetIndex 2, only the listener built with
                    // index 2 gets -16718337.
                    int color = (index == vpActivity.speedPresetIndex)
                            ? -16718337 : -855638017;
                    tv.setTextColor(color);
                }
                return;
        }
    }
}
