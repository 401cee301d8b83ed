/*
 * Key listener that, on release of DPAD_CENTER or ENTER, turns off pipAutoEnabled and shows the
 * season stored at construction on a SeriesDetailsActivity.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import com.teltevo.player.SeriesDetailsActivity;

public final class SeriesKeyListener implements View.OnKeyListener {

    public final SeriesDetailsActivity activity;

    public final int keyCode;

    public SeriesKeyListener(int i, SeriesDetailsActivity seriesDetailsActivity) {
        this.activity = seriesDetailsActivity;
        this.keyCode = i;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // react on key release of DPAD_CENTER or ENTER
        if (keyEvent.getAction() != 1 || (i != 23 && i != 66)) {
            return false;
        }
        SeriesDetailsActivity seriesDetailsActivity = this.activity;
        seriesDetailsActivity.pipAutoEnabled = false;
        // Passes the keyCode field, not the event's key i; returning true consumes the release,
        // while every other event returns false and gets default handling.
        seriesDetailsActivity.showSeason(this.keyCode);
        return true;
    }
}
