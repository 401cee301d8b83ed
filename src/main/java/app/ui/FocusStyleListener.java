/*
 * Restyles a chip-like view when it gains or loses focus. On focus, every mode adds a white stroke
 * to a GradientDrawable background and turns a TextView's text white. On blur, mode 0 builds a new
 * rounded background inline, and the other modes pass scale, the view and the selected flag to a
 * static styling helper on SeriesDetailsActivity or VideoPlayerActivity.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.teltevo.player.SeriesDetailsActivity;
import com.teltevo.player.VideoPlayerActivity;

public final class FocusStyleListener implements View.OnFocusChangeListener {
    /**
     * Chooses the branch: 0 styles inline, 1 uses SeriesDetailsActivity.styleChip, 2 uses
     * VideoPlayerActivity.setChipSelected, and any other value uses
     * VideoPlayerActivity.applyChipStyle.
     */
    public final int mode;
    /**
     * Multiplies the pixel sizes below; for example, at scale 2.0 the focus stroke is (int)(3 * 2)
     * = 6 and the corner radius is 64.
     */
    public final float scale;
    /**
     * Marks the chip as the chosen option; it decides the unfocused text colour, fill and stroke.
     */
    public final boolean selected;

    /**
     * The two-argument form always uses mode 0, the inline styling branch.
     */
    public FocusStyleListener(float scale, boolean selected) {
        this.mode = 0;
        this.scale = scale;
        this.selected = selected;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        TextView textView = null;
        switch (mode) {
            case 0:
            {
                int none = SeriesDetailsActivity.NONE;
                // Only a GradientDrawable background can take the stroke; any other background, or
                // none, leaves drawable null and skips the stroke step.
                Drawable background = v.getBackground();
                GradientDrawable drawable;
                if (background instanceof GradientDrawable) {
                    drawable = (GradientDrawable) background;
                } else {
                    drawable = null;
                }

                if (hasFocus) {
                    if (drawable != null) {
                        // -1 is opaque white as an ARGB int. The width is truncated, so scale 1.5
                        // gives (int)4.5 = 4.
                        drawable.setStroke((int) (3f * scale), -1);
                    }

                    if (v instanceof TextView) {
                        textView = (TextView) v;
                    }

                    if (textView != null) {
                        textView.setTextColor(-1);
                    }
                } else {
                    // On blur, a view that is not a TextView is left as it is in this branch. For
                    // a TextView, a new rounded rectangle replaces the background, which also
                    // removes the white focus stroke.
                    if (v instanceof TextView) {
                        textView = (TextView) v;
                    }
                    int color;
                    if (textView != null) {
                        color = selected ? -16718337 : -1118482;
                        textView.setTextColor(color);
                        GradientDrawable chip = new GradientDrawable();
                        chip.setShape(GradientDrawable.RECTANGLE);
                        chip.setCornerRadius((int) (32f * scale));
                        color = selected ? 570484223 : 369098751;
                        chip.setColor(color);
                        // A selected chip gets a stroke scaled from 2 (3 px at scale 1.5); an
                        // unselected chip keeps a fixed 1 px stroke.
                        int strokeWidth = selected ? (int) (2f * scale) : 1;
                        int strokeColor = !selected ? 1157627903 : -16718337;
                        chip.setStroke(strokeWidth, strokeColor);
                        textView.setBackground(chip);
                    }
                }
                break;
            }
            case 1:
            {
                int none = SeriesDetailsActivity.NONE;
                Drawable background = v.getBackground();
                GradientDrawable drawable;
                if (background instanceof GradientDrawable) {
                    drawable = (GradientDrawable) background;
                } else {
                    drawable = null;
                }

                if (hasFocus) {
                    if (drawable != null) {
                        drawable.setStroke((int) (3f * scale), -1);
                    }

                    if (v instanceof TextView) {
                        textView = (TextView) v;
                    }

                    if (textView != null) {
                        textView.setTextColor(-1);
                    }
                } else {
                    // Here v is cast to TextView without a type check, so this mode expects
                    // TextView chips.
                    SeriesDetailsActivity.styleChip(scale, (TextView) v, selected);
                }
                break;
            }
            case 2:
            {
                int none = VideoPlayerActivity.NONE;
                Drawable background = v.getBackground();
                GradientDrawable drawable;
                if (background instanceof GradientDrawable) {
                    drawable = (GradientDrawable) background;
                } else {
                    drawable = null;
                }

                if (hasFocus) {
                    if (drawable != null) {
                        drawable.setStroke((int) (3f * scale), -1);
                    }

                    if (v instanceof TextView) {
                        textView = (TextView) v;
                    }

                    if (textView != null) {
                        textView.setTextColor(-1);
                    }
                } else {
                    VideoPlayerActivity.setChipSelected(scale, (TextView) v, selected);
                }
                break;
            }
            default:
            {
                int none = VideoPlayerActivity.NONE;
                Drawable background = v.getBackground();
                GradientDrawable drawable;
                if (background instanceof GradientDrawable) {
                    drawable = (GradientDrawable) background;
                } else {
                    drawable = null;
                }

                if (hasFocus) {
                    if (drawable != null) {
                        drawable.setStroke((int) (3f * scale), -1);
                    }

                    if (v instanceof TextView) {
                        textView = (TextView) v;
                    }

                    if (textView != null) {
                        textView.setTextColor(-1);
                    }
                } else {
                    VideoPlayerActivity.applyChipStyle(scale, (TextView) v, selected);
                }
                break;
            }
        }
    }

    /**
     * This form chooses the branch explicitly; its argument order differs from the two-argument
     * constructor.
     */
    public FocusStyleListener(boolean selected,
                              float scale, int mode) {
        this.mode = mode;
        this.selected = selected;
        this.scale = scale;
    }
}
