/*
 * Runnable that closes the playlist manager's progress dialog in one of two ways, chosen by an
 * action code fixed at construction. Action 0 sets the bar and percent label to 100%, dismisses
 * the dialog, then clears all four progress view fields. Any other code calls
 * dismissProgressDialog and then opens the main activity.
 */
package app.ui;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltevo.player.PlaylistManagerActivity;

import androidx.appcompat.app.AlertDialog;

public final class PlaylistDismissRunnable implements Runnable {
    public final int action;
    public final PlaylistManagerActivity activity;

    public PlaylistDismissRunnable(PlaylistManagerActivity playlistManagerActivity, int i) {
        this.action = i;
        this.activity = playlistManagerActivity;
    }

    @Override
    public final void run() {
        int i = this.action;
        PlaylistManagerActivity playlistManagerActivity = this.activity;
        switch (i) {
            case 0: {
                ProgressBar progressBar = playlistManagerActivity.progressBar;
                if (progressBar != null) {
                    progressBar.setProgress(100);
                }
                TextView progressPercentText = playlistManagerActivity.progressPercentText;
                if (progressPercentText != null) {
                    progressPercentText.setText("100%");
                }
                AlertDialog progressDialog = playlistManagerActivity.progressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Nulling these fields drops the closed dialog's views, so later updates that go
                // through them fall into their null checks instead of touching a dismissed dialog.
                playlistManagerActivity.progressDialog = null;
                playlistManagerActivity.progressMessageText = null;
                playlistManagerActivity.progressBar = null;
                playlistManagerActivity.progressPercentText = null;
                return;
            }
            default:
                playlistManagerActivity.dismissProgressDialog();
                PlaylistManagerActivity.openMainActivity(playlistManagerActivity);
                return;
        }
    }
}
