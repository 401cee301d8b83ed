/*
 * Moves focus to an AlertDialog's positive button as soon as the dialog is shown, so key
 * navigation starts on that button. A dialog without a positive button is left as it is.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import androidx.appcompat.app.AlertDialog;

public final class FocusOnShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog host;

    public FocusOnShowListener(@NonNull AlertDialog host) {
        this.host = host;
    }

    @Override
    public final void onShow(DialogInterface unused) {
        View view = host.getButton(DialogInterface.BUTTON_POSITIVE);
        if (view != null) {
            view.requestFocus();
        }
    }
}
