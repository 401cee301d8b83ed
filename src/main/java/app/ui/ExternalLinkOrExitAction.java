/*
 * No-argument action whose behavior depends on mode. Modes 0 and 1 open the dialog's serverUrl in
 * a VIEW intent. Any other mode dismisses the dialog and closes the task's activities. The
 * two-argument constructor fixes mode at 2, so it always builds the closing action.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Intent;
import android.net.Uri;

import com.teltevo.player.MainActivity;

public final class ExternalLinkOrExitAction implements Function0 {
    /**
     * Selects the branch in invoke; every value other than 0 and 1 falls to the exit branch.
     */
    public final int mode;

    public final MainActivity activity;

    public final ActivationDialog item;

    public ExternalLinkOrExitAction(MainActivity activity, ActivationDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = dialog;
    }

    public ExternalLinkOrExitAction(ActivationDialog dialog, MainActivity mainActivity) {
        this.mode = 2;
        this.item = dialog;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // serverUrl is read when invoke runs, not when the action is constructed.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.item.serverUrl));
                activity.startActivity(intent);
                break;

            case 1:
                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(this.item.serverUrl));
                activity.startActivity(intent2);
                break;

            default:
                ActivationDialog dialog = this.item;
                androidx.appcompat.app.AlertDialog dialogObj = dialog.dialog;
                if (dialogObj != null) {
                    dialogObj.dismiss();
                }
                // The field is cleared even when it was already null, so afterward the dialog
                // holds no dismissed AlertDialog.
                dialog.dialog = null;
                // finishAffinity closes this activity and the activities below it in the same task
                // that share its affinity.
                activity.finishAffinity();
                break;
        }
        return Unit.INSTANCE;
    }
}
