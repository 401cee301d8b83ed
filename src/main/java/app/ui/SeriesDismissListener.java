/*
 * Dialog dismiss listener that brings back the SeriesDetailsActivity playback controls by calling
 * showControls.
 */
package app.ui;

import com.teltevo.player.SeriesDetailsActivity;

public final class SeriesDismissListener implements android.content.DialogInterface.OnDismissListener {
    public final int kind;

    public final SeriesDetailsActivity activity;
    public SeriesDismissListener(int kind, SeriesDetailsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(android.content.DialogInterface dialog) {
        // Every kind, 0 to 3 and any other value, runs the same showControls call, so onDismiss
        // behaves the same for all of them.
        switch (this.kind) {
            case 0:
            {
                int none = SeriesDetailsActivity.NONE;
                activity.showControls();
                break;
            }
            case 1:
            {
                int none = SeriesDetailsActivity.NONE;
                activity.showControls();
                break;
            }
            case 2:
            {
                int none = SeriesDetailsActivity.NONE;
                activity.showControls();
                break;
            }
            case 3:
            {
                int none = SeriesDetailsActivity.NONE;
                activity.showControls();
                break;
            }
            default:
                int none = SeriesDetailsActivity.NONE;
                activity.showControls();
                break;

        }
    }
}
