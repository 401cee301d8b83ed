/*
 * Shifts the subtitle delay by a fixed offset on each click, then refreshes the delay label and
 * calls downloadSubtitle. Offsets add up, so two clicks with an offset of 500 move the delay by
 * 1000 ms.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.teltevo.player.SeriesDetailsActivity;

public final class SeekClickListener implements android.view.View.OnClickListener {
    public final SeriesDetailsActivity activity;
    public final long offset;
    public final TextView label;
    public SeekClickListener(SeriesDetailsActivity activity, long offset, TextView label) {
        this.activity = activity;
        this.offset = offset;
        this.label = label;
    }

    @Override
    public final void onClick(View it) {
        activity.subtitleDelayMs += offset;
        SeriesDetailsActivity.showSubtitleDelay(activity, label);
        activity.downloadSubtitle();
    }
}
