package app.ui;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import h.h_2;

/**
 * Moves focus to a view once the dialog is shown; nothing happens when that view is null.
 */
public final class FocusOnShowListener implements DialogInterface.OnShowListener {

    public final h_2 host;

    public FocusOnShowListener(@NonNull h_2 host) {
        this.host = host;
    }

    @Override
    public final void onShow(DialogInterface unused) {
        View view = host.v.l;
        if (view != null) {
            view.requestFocus();
        }
    }
}
