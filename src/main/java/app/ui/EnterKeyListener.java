/*
 * Key listener for a playlist row. When the select or Enter key is released, it runs one adapter
 * action on the captured playlist and position: kind 0 asks to confirm removal, kind 1 acts as an
 * item click, and any other kind refreshes.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

public final class EnterKeyListener implements View.OnKeyListener {
    public final int kind;

    public final PlaylistAdapter owner;
    public final Playlist item;
    public final int position;
    public EnterKeyListener(PlaylistAdapter owner, Playlist item, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (this.kind) {
            case 0:
            {
                int i = event.getAction();
                // Action 1 is KeyEvent.ACTION_UP, and 23 and 66 are KEYCODE_DPAD_CENTER and
                // KEYCODE_ENTER, so the action fires once per press, on release. Returning true
                // consumes the event; key-down and other keys return false and pass on.
                if (i == 1 && (keyCode == 23 || keyCode == 66)) {
                    owner.confirmRemove(item, position);
                    return true;
                }
                return false;
            }
            case 1:
            {

                int i = event.getAction();
                if (i == 1 && (keyCode == 23 || keyCode == 66)) {
                    owner.onItemClick(item, position);
                    return true;
                }
                return false;
            }

            default:
            {
                int i = event.getAction();
                if (i == 1 && (keyCode == 23 || keyCode == 66)) {
                    owner.onRefreshClick(item, position);
                    return true;
                }
                return false;
            }
        }
    }
}
