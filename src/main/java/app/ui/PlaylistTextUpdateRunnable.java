/*
 * Runnable that shows a playlist sync message in one of two places, chosen by an action code fixed
 * at construction. Action 0 writes it into the progress dialog's message text, doing nothing once
 * that view field has been cleared. Any other code shows a short toast built from the
 * playlist_sync_error resource, with the message as its format argument.
 */
package app.ui;

import android.widget.TextView;
import android.widget.Toast;

import com.teltevo.player.PlaylistManagerActivity;
import com.teltevo.player.R;

public final class PlaylistTextUpdateRunnable implements Runnable {
    public final int action;
    public final PlaylistManagerActivity activity;
    public final String message;

    public PlaylistTextUpdateRunnable(int i, PlaylistManagerActivity playlistManagerActivity, String str) {
        this.action = i;
        this.activity = playlistManagerActivity;
        this.message = str;
    }

    @Override
    public final void run() {
        int i = this.action;
        String str = this.message;
        PlaylistManagerActivity playlistManagerActivity = this.activity;
        switch (i) {
            case 0: {
                TextView progressMessageText = playlistManagerActivity.progressMessageText;
                if (progressMessageText != null) {
                    progressMessageText.setText(str);
                }
                return;
            }
            default:
                Toast.makeText(playlistManagerActivity, playlistManagerActivity.getString(R.string.playlist_sync_error, str), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
