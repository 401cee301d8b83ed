/*
 * Click listener bound to one ReplayProgram row; each click calls ReplayActivity.playProgram with
 * that program and true.
 */
package app.ui;

import android.view.View;

import com.teltevo.player.ReplayActivity;

// Row click in ReplayActivity: plays the given program.
public final class ReplayClickListener implements View.OnClickListener {

    public final int mode;
    public final ReplayActivity activity;
    /**
     * This is the program fixed at construction, so the click plays this item no matter which view
     * reported it.
     */
    public final ReplayProgram item;

    public ReplayClickListener(ReplayActivity activity, ReplayProgram item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        if (mode == 0) {
            activity.playProgram(item, true);
            return;
        }
        activity.playProgram(item, true);
    }
}
