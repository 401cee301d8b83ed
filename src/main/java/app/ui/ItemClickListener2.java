/*
 * Click listener for a playlist row that dispatches to the adapter by an action code fixed at
 * construction, passing the captured playlist and position each time. Action 0 selects the
 * playlist and 1 edits it. Any other value, for example 2, opens its options.
 */
package app.ui;

import android.view.View;

public final class ItemClickListener2 implements View.OnClickListener {
    public final int action;
    public final PlaylistAdapter adapter;
    public final Playlist playlist;
    public final int position;

    public ItemClickListener2(PlaylistAdapter playlistAdapter, Playlist playlist, int i, int i2) {
        this.action = i2;
        this.adapter = playlistAdapter;
        this.playlist = playlist;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        int i2 = this.position;
        Playlist playlist = this.playlist;
        PlaylistAdapter playlistAdapter = this.adapter;
        switch (i) {
            case 0:
                playlistAdapter.selectPlaylist(playlist, i2);
                return;
            case 1:
                playlistAdapter.editPlaylist(playlist, i2);
                return;
            default:
                playlistAdapter.showPlaylistOptions(playlist, i2);
                return;
        }
    }
}
