/*
 * Defers an edit request: invoke calls the adapter's showEditDialog with the captured playlist and
 * position, then returns Unit.
 */
package app.ui;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class DeferredRunnable implements Function0<Object> {
    public final int kind;

    public final PlaylistAdapter owner;
    public final Playlist item;
    public final int position;
    public DeferredRunnable(PlaylistAdapter owner, Playlist item, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.position = position;
    }
    @Override
    public final Object invoke() {
        // The case 0 branch and the default branch make the same call, so the value of kind does
        // not change the outcome.
        switch (this.kind) {
            case 0: {
                owner.showEditDialog(item, position);
                break;
            }
            default:
                owner.showEditDialog(item, position);
                break;

        }
        return Unit.INSTANCE;
    }
}
