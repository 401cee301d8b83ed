/*
 * Dialog button listener that forwards a click on a playlist dialog to the adapter, choosing the
 * handler by an action code fixed at construction. Action 0 calls handleFirstOption, and any other
 * value, for example 1, calls handleSecondOption. Both calls receive the captured playlist and
 * position, and the clicked button index is not used.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PlaylistAdapter adapter;
    public final Playlist playlist;
    public final int position;

    public DialogChoiceListener(PlaylistAdapter playlistAdapter, Playlist playlist, int i, int i2) {
        this.action = i2;
        this.adapter = playlistAdapter;
        this.playlist = playlist;
        this.position = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.action;
        int i3 = this.position;
        Playlist playlist = this.playlist;
        PlaylistAdapter playlistAdapter = this.adapter;
        switch (i2) {
            case 0:
                playlistAdapter.handleFirstOption(playlist, i3);
                return;
            default:
                playlistAdapter.handleSecondOption(playlist, i3);
                return;
        }
    }
}
