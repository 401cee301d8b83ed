/*
 * Repaints a view's background on each focus change with a fresh rounded drawable: a fixed
 * highlight color plus a 3-pixel stroke when focused, or the color given at construction with no
 * stroke otherwise.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class FocusBackgroundListener2 implements View.OnFocusChangeListener {

    public final int color;

    public FocusBackgroundListener2(int i) {
        this.color = i;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(z ? -15062470 : this.color);
        if (z) {
            gradientDrawable.setStroke(3, -1);
        }
        gradientDrawable.setCornerRadius(8.0f);
        view.setBackground(gradientDrawable);
    }
}
