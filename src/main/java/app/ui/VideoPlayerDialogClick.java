/*
 * Click listener for a button inside a player dialog, and every action first dismisses that
 * dialog. Action 0 then opens the track settings. Any other code opens a new dialog with a text
 * field for a report, at least three lines tall. Its send button hands the field to a
 * TextInputDialogListener with code 3, and its cancel button only closes the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.teltevo.player.R;
import com.teltevo.player.VideoPlayerActivity;

public final class VideoPlayerDialogClick implements View.OnClickListener {
    public final int action;
    public final AlertDialog dialog;
    public final VideoPlayerActivity activity;

    public VideoPlayerDialogClick(AlertDialog alertDialog, VideoPlayerActivity videoPlayerActivity, int i) {
        this.action = i;
        this.dialog = alertDialog;
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        VideoPlayerActivity videoPlayerActivity = this.activity;
        AlertDialog alertDialog = this.dialog;
        switch (i) {
            case 0:
                // The first dialog is dismissed before the next screen or dialog opens, so the two
                // are never shown on top of each other.
                alertDialog.dismiss();
                videoPlayerActivity.openTrackSettings();
                return;
            default: {
                alertDialog.dismiss();
                // The field is built and styled entirely in code, then set as the new dialog's
                // content view.
                EditText editText = new EditText(videoPlayerActivity);
                editText.setHint(videoPlayerActivity.getString(R.string.report_hint));
                editText.setInputType(131073);
                editText.setMinLines(3);
                editText.setTextColor(-1);
                editText.setHintTextColor(-7829368);
                editText.setBackgroundColor(Color.parseColor("#1A1D2E"));
                editText.setPadding(20, 16, 20, 16);
                new AlertDialog.Builder(videoPlayerActivity).setTitle(videoPlayerActivity.getString(R.string.report_title)).setView(editText)
                        .setPositiveButton(videoPlayerActivity.getString(R.string.report_send), new TextInputDialogListener(editText, 3, videoPlayerActivity))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return;
            }
        }
    }
}
