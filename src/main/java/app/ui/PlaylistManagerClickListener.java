/*
 * Click listener shared by buttons on the playlist manager screen, with the action chosen by the
 * id given at construction. Id 0 closes the screen; any other id opens AddPlaylistActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.teltevo.player.AddPlaylistActivity;
import com.teltevo.player.PlaylistManagerActivity;

public final class PlaylistManagerClickListener implements View.OnClickListener {
    public final int actionId;
    public final PlaylistManagerActivity activity;

    public PlaylistManagerClickListener(PlaylistManagerActivity playlistManagerActivity, int actionId) {
        this.actionId = actionId;
        this.activity = playlistManagerActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.actionId;
        PlaylistManagerActivity playlistManagerActivity = this.activity;
        // Ids other than 0, negative ones included, reach an AddPlaylistActivity launch, so a new
        // action needs its own case here.
        switch (action) {
            case 0: {
                int zero = PlaylistManagerActivity.ZERO;
                // Finishing closes only this manager screen; nothing is returned to the caller.
                playlistManagerActivity.finish();
                break;
            }
            case 1: {
                int zero = PlaylistManagerActivity.ZERO;
                // The manager is not finished, so it stays under the add screen and is shown again
                // when that one closes.
                playlistManagerActivity.startActivity(new Intent(playlistManagerActivity, (Class<?>) AddPlaylistActivity.class));
                break;
            }
            default:
                playlistManagerActivity.startActivity(new Intent(playlistManagerActivity, (Class<?>) AddPlaylistActivity.class));
                break;
        }
    }
}
