/*
 * Click handler that closes the captured dialog. Both branches end in dismiss(); they differ only
 * in which activity's NONE constant they read.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.teltevo.player.SeriesDetailsActivity;
import com.teltevo.player.VideoPlayerActivity;

public final class DismissDialogClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 takes the series-details branch, and any other value takes
     * the video-player one.
     */
    public final int kind;

    public final Dialog dialog;
    public DismissDialogClickListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        switch (kind) {
            case 0: {
                int none = SeriesDetailsActivity.NONE;
                dialog.dismiss();
                break;
            }
            default:
                int none = VideoPlayerActivity.NONE;
                dialog.dismiss();
                break;

        }
    }
}
