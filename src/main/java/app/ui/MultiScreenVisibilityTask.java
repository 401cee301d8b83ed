/*
 * Runnable that shows or hides the overlay view of one player slot in MultiScreenActivity. The
 * slot is looked up by position when run executes, not when the task is created, so a slot that no
 * longer exists is skipped. kind picks the visibility. Kinds 3 and 4 show the overlay with VISIBLE
 * (0). Every other kind, including values outside 0 to 5, hides it with GONE (8).
 */
package app.ui;

import android.view.View;

import com.teltevo.player.MultiScreenActivity;

public final class MultiScreenVisibilityTask implements Runnable {
    public final int kind;
    public final MultiScreenActivity activity;
    public final int position;

    public MultiScreenVisibilityTask(MultiScreenActivity activity, int position, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                // findSlotHolder can return null. A missing holder and a holder without an overlay
                // both make this branch do nothing.
                PlayerSlotHolder a = activity.findSlotHolder(position);
                if (a != null) {
                    View view = a.overlay;
                    if (view != null) view.setVisibility(8);
                }
                return;
            case 1:
                PlayerSlotHolder b = activity.findSlotHolder(position);
                if (b != null) {
                    View view2 = b.overlay;
                    if (view2 != null) view2.setVisibility(8);
                }
                return;
            case 2:
                PlayerSlotHolder c = activity.findSlotHolder(position);
                if (c != null) {
                    View view3 = c.overlay;
                    if (view3 != null) view3.setVisibility(8);
                }
                return;
            case 3:
                PlayerSlotHolder d = activity.findSlotHolder(position);
                if (d != null) {
                    View view4 = d.overlay;
                    // Uses 0 (View.VISIBLE). The hiding branches use 8 (View.GONE), which also
                    // takes the overlay out of layout.
                    if (view4 != null) view4.setVisibility(0);
                }
                return;
            case 4:
                PlayerSlotHolder e = activity.findSlotHolder(position);
                if (e != null) {
                    View view5 = e.overlay;
                    if (view5 != null) view5.setVisibility(0);
                }
                return;
            case 5:
                PlayerSlotHolder f = activity.findSlotHolder(position);
                if (f != null) {
                    View view6 = f.overlay;
                    if (view6 != null) view6.setVisibility(8);
                }
                return;
            default:
                PlayerSlotHolder g = activity.findSlotHolder(position);
                if (g != null) {
                    View view7 = g.overlay;
                    if (view7 != null) view7.setVisibility(8);
                }
        }
    }
}
