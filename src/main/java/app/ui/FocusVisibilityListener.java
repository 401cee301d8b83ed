/*
 * Gives a view a fixed highlight color while focused and a transparent background otherwise,
 * unless constructed with hidden set, in which case it does nothing.
 */
package app.ui;

import android.view.View;

public final class FocusVisibilityListener implements View.OnFocusChangeListener {

    public final boolean hidden;

    public FocusVisibilityListener(boolean z) {
        this.hidden = z;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        if (this.hidden) {
            return;
        }
        view.setBackgroundColor(z ? -15918552 : 0);
    }
}
