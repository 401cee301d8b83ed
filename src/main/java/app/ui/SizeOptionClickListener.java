/*
 * Click handler for one option in a size-picker dialog. It clears the selected style on every chip
 * in views, marks targetView as selected, closes the dialog and then passes value to the callback.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.functions.ActionCallback;
import com.teltevo.player.VideoPlayerActivity;

import java.util.ArrayList;

public final class SizeOptionClickListener implements View.OnClickListener {
    public final ArrayList views;

    public final TextView targetView;
    public final Dialog dialog;
    public final ActionCallback callback;

    public final int value;
    /**
     * This is the scale factor passed to setChipSelected, not the chosen option, which is value.
     */
    public final float size;
    public SizeOptionClickListener( ArrayList view, TextView subTextSizeSmall, Dialog dialog, ActionCallback callback, int value, float size) {
        this.views = view;
        this.targetView = subTextSizeSmall;
        this.dialog = dialog;
        this.callback = callback;
        this.value = value;
        this.size = size;
    }

    @Override
    public final void onClick(View v) {
        int none = VideoPlayerActivity.NONE;
        // Each entry is cast to TextView without a check. targetView may also be in the list,
        // because it is marked selected again after the loop.
        for (Object o : this.views) {
            VideoPlayerActivity.setChipSelected(size, (TextView) o, false);
        }
        VideoPlayerActivity.setChipSelected(size, targetView, true);
        dialog.dismiss();
        callback.invoke(value);
    }
}
