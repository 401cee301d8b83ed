/*
 * Handles clicks on MultiScreenActivity's slot grid and resize options, with a mode fixed at
 * construction. In modes 0 and 1, index is a slot position; otherwise it is a resize-mode value.
 * Mode 0 rebuilds a slot's player and replays its channel. Mode 1 either activates a slot or opens
 * its channel panel. The default branch stores, applies and saves the resize choice, then
 * refreshes the option highlights.
 */
package app.ui;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.teltevo.player.MultiScreenActivity;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

// Click actions in MultiScreenActivity: mode 0 restarts a slot, mode 1 selects a slot or
// opens its channel panel, any other mode applies and saves a resize mode.
public final class ScreenClickListener implements View.OnClickListener {

    public final int mode;
    public final MultiScreenActivity activity;
    public final int index;

    public ScreenClickListener(MultiScreenActivity activity, int index, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View ignored) {
        switch (mode) {
            case 0: {
                ArrayList slots = activity.slots;
                // getOrNull returns null for an index outside slots, so a stale index makes the
                // click do nothing.
                ScreenSlot slot = (ScreenSlot) CollectionsKt.getOrNull(slots, index);
                if (slot == null) return;
                Channel channel = slot.channel;
                // Restart the slot with a new player and play its channel again.
                if (channel == null) return;
                activity.showSlotEmpty(index);
                // The old player is stopped and released before createSlotPlayer runs, so its
                // resources are freed before a replacement exists.
                ExoPlayer oldPv = slot.player;
                if (oldPv != null) oldPv.stop();
                ExoPlayer curPv = slot.player;
                if (curPv != null) curPv.release();
                slot.player = activity.createSlotPlayer(index);
                // If no view holder is found, the view is not rebound, but the channel is still
                // replayed.
                PlayerSlotHolder ct = activity.findSlotHolder(index);
                if (ct != null) {
                    PlayerView pv = ct.playerView;
                    ScreenSlot current = (ScreenSlot) CollectionsKt.getOrNull(slots, index);
                    pv.setPlayer(current != null ? current.player : null);
                }
                activity.playInSlot(index, channel, false);
                ExoPlayer freshPv = slot.player;
                // Only the active slot is audible, and only while muteAll is off. For example,
                // with activeSlot 2 and muteAll false, index 2 gets volume 1.0 and index 1 gets
                // 0.0.
                if (freshPv != null) freshPv.setVolume(!activity.muteAll && index == activity.activeSlot ? 1.0f : 0.0f);
                return;
            }
            case 1: {
                int slot = index;
                // A click on an inactive slot, or any click while muteAll is on, only activates
                // the slot. A click on the already active slot with sound on opens its channel
                // panel.
                if (activity.activeSlot != slot || activity.muteAll) {
                    activity.setActiveSlot(slot);
                    return;
                }
                activity.showChannelsPanel(slot);
                return;
            }
            default: {
                // index carries the resize mode here. It is stored first, so applying, saving and
                // highlighting all run after the field holds the new choice.
                activity.resizeMode = index;
                activity.applyResizeMode();
                activity.saveSettings();
                activity.updateOptionHighlights();
                return;
            }
        }
    }
}
