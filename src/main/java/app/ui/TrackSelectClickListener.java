/*
 * Handles a click on one chip in a row of styling options. It restyles every chip in items as
 * unselected, styles selectedView as selected and passes index to onSelected. It then refreshes
 * the host screen's styling. VideoPlayerActivity refreshes the stroke on button and on the
 * subtitle overlay, then the player style. SeriesDetailsActivity refreshes the subtitle on button.
 * The constructor used fixes both mode and host type, and onClick casts host back to that type.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.player.PlayerUtilsKt;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.teltevo.player.SeriesDetailsActivity;
import com.teltevo.player.VideoPlayerActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

// Click handler for an option chip in a style panel: resets every chip, highlights the
// chosen one, reports its index and re-applies the host screen's styling.
// Mode 0 serves SeriesDetailsActivity, mode 1 VideoPlayerActivity.
public final class TrackSelectClickListener implements View.OnClickListener {

    public final int mode;
    /**
     * Declared as BaseActivity so both screens fit one field. Each constructor stores a host whose
     * type matches the mode it sets.
     */
    public final BaseActivity host;
    public final ArrayList<TextView> items;
    public final Function1 onSelected;
    public final int index;
    public final TextView selectedView;
    public final TextView button;
    public final float fontSize;

    /**
     * The two constructors differ in where host and fontSize sit in the parameter list; that order
     * picks the constructor and so the mode.
     */
    public TrackSelectClickListener(
            ArrayList<TextView> items,
            TextView selectedView,
            Function1 onSelected,
            int index,
            VideoPlayerActivity host,
            float fontSize,
            TextView button) {
        this.mode = 1;
        this.items = items;
        this.selectedView = selectedView;
        this.onSelected = onSelected;
        this.index = index;
        this.host = host;
        this.fontSize = fontSize;
        this.button = button;
    }

    public TrackSelectClickListener(
            ArrayList<TextView> items,
            TextView selectedView,
            Function1 onSelected,
            int index,
            float fontSize,
            SeriesDetailsActivity host,
            TextView button) {
        this.mode = 0;
        this.items = items;
        this.selectedView = selectedView;
        this.onSelected = onSelected;
        this.index = index;
        this.fontSize = fontSize;
        this.host = host;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        if (mode != 0) {
            VideoPlayerActivity type = (VideoPlayerActivity) host;
            for (TextView item : items) {
                // All chips are reset first and the chosen chip is styled afterwards, so it ends
                // up selected even when it is also in items.
                VideoPlayerActivity.applyChipStyle(fontSize, item, false);
            }
            VideoPlayerActivity.applyChipStyle(fontSize, selectedView, true);
            // index is boxed to Integer for Function1. The callback runs before the restyling
            // calls below.
            onSelected.invoke(index);
            PlayerUtilsKt.applyStroke(type, button);
            StrokedTextView overlay = type.tvSubtitleOverlay;
            // The overlay and the player view are each refreshed only when non-null; the button
            // stroke is applied unconditionally.
            if (overlay != null) {
                PlayerUtilsKt.applyStroke(type, overlay);
            }
            StyledPlayerView pv = type.playerView;
            if (pv != null) {
                PlayerUtilsKt.applyPlayerStyle(type, pv);
            }
            return;
        }
        SeriesDetailsActivity activity = (SeriesDetailsActivity) host;
        for (TextView item : items) {
            SeriesDetailsActivity.styleChip(fontSize, item, false);
        }
        SeriesDetailsActivity.styleChip(fontSize, selectedView, true);
        // As in the player branch, the selection is reported before applyDetailsSubtitle refreshes
        // button.
        onSelected.invoke(index);
        SeriesDetailsActivity.applyDetailsSubtitle(activity, button);
    }
}
