/*
 * Click listener that runs a stored no-argument function on every click. Kind 0, kind 1 and any
 * other value all end in the same invoke call; they differ only in a constant read first.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

import com.teltevo.player.SeriesDetailsActivity;
import com.teltevo.player.SettingsActivity;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    /**
     * Called once per click. Its return value is ignored.
     */
    public final Function0 action;

    public ClickDispatcher(Function0 unitCallback, int kind) {
        this.kind = kind;
        this.action = unitCallback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
            int none = SeriesDetailsActivity.NONE;
            this.action.invoke();
            break;
            case 1:
            int defaultSection = SettingsActivity.DEFAULT_SECTION;
            this.action.invoke();
            break;
            default:
            this.action.invoke();
            break;
        }
    }
}
