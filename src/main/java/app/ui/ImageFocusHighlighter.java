/*
 * Recolors an ImageView on focus changes through ImageView.setColorFilter(int), which tints the
 * drawable in SRC_ATOP mode with the given ARGB color; -1 is opaque white.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

// Tints an icon cyan while it has focus and white otherwise.
public final class ImageFocusHighlighter implements View.OnFocusChangeListener {

    public final int mode;
    public final ImageView imageView;

    public ImageFocusHighlighter(ImageView imageView, int mode) {
        this.mode = mode;
        this.imageView = imageView;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (mode) {
            case 0:
                // Each call replaces any earlier filter, so the most recent focus change decides
                // the icon color.
                imageView.setColorFilter(hasFocus ? -16721409 : -1);
                return;
            case 1:
                imageView.setColorFilter(hasFocus ? -16721409 : -1);
                return;
            default:
                imageView.setColorFilter(hasFocus ? -16721409 : -1);
                return;
        }
    }
}
