/*
 * Swaps a MaterialButton's stroke whenever its focus changes, so the focused button in
 * SettingsActivity is outlined. The color is an ARGB int in which -1 is opaque white. The width
 * comes from activity.dpToPx, so the outline scales with screen density instead of using a fixed
 * pixel count.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.teltevo.player.SettingsActivity;

// Button stroke in SettingsActivity: white and 1dp wide while focused,
// dark blue and zero width otherwise.
public final class ButtonFocusHighlighter implements View.OnFocusChangeListener {

    public final int mode;
    public final MaterialButton button;
    public final SettingsActivity activity;

    public ButtonFocusHighlighter(MaterialButton button, SettingsActivity activity, int mode) {
        this.mode = mode;
        this.button = button;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (mode) {
            case 0: {
                // ColorStateList.valueOf wraps one color for every view state, so pressed or
                // disabled states do not change the stroke; only this listener does.
                button.setStrokeColor(ColorStateList.valueOf(
                        hasFocus ? -1 : -15785920));
                // A width of 0 hides the stroke entirely, so the unfocused color shows only if
                // something else later gives the stroke a width.
                button.setStrokeWidth(hasFocus
                        ? activity.dpToPx(1) : 0);
                return;
            }
            case 1: {
                button.setStrokeColor(ColorStateList.valueOf(
                        hasFocus ? -1 : -15785920));
                button.setStrokeWidth(hasFocus
                        ? activity.dpToPx(1) : 0);
                return;
            }
            default: {
                button.setStrokeColor(ColorStateList.valueOf(
                        hasFocus ? -1 : -15785920));
                button.setStrokeWidth(hasFocus
                        ? activity.dpToPx(1) : 0);
                return;
            }
        }
    }
}
