/*
 * Handles a seek bar whose progress is a percentage of the episode duration. While the user drags,
 * both time labels preview the target position. When a touch starts, pipActive is set and the
 * controls-hide job is cancelled so the controls stay up. When the touch ends, the final progress
 * goes to the callback, pipActive is cleared and hiding is scheduled again.
 */
package app.ui;

import kotlinx.coroutines.Job;

import android.widget.SeekBar;
import android.widget.TextView;

import com.teltevo.player.SeriesDetailsActivity;

import kotlin.jvm.functions.Function1;

public final class SeriesSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final SeriesDetailsActivity activity;
    public final Function1 callback;

    public SeriesSeekBarListener(SeriesDetailsActivity activity, Function1 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        SeriesDetailsActivity self = this.activity;
        if (fromUser && self.durationMs > 0) {
            // progress is a percent of durationMs. For example, 25 of a 120000 ms duration gives
            // 30000 ms. Multiplying before dividing keeps precision, and the product is computed
            // in long arithmetic because durationMs is a long.
            long seekPos = progress * self.durationMs / 100;
            TextView pos = this.activity.tvTimeLeft;
            if (pos != null) pos.setText(SeriesDetailsActivity.formatDuration(seekPos));
            TextView fsPos = this.activity.fsTvPosition;
            if (fsPos != null) fsPos.setText(SeriesDetailsActivity.formatDuration(seekPos));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        this.activity.pipActive = true;
        Job job = this.activity.controlsHideJob;
        if (job != null) {
            job.cancel(null);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        int progress = bar != null ? bar.getProgress() : 0;
        callback.invoke(progress);
        this.activity.pipActive = false;
        this.activity.scheduleHideControls();
    }
}
