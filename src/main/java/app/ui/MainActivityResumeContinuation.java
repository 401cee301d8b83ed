/*
 * Continuation frame for MainActivity.checkPlaylistStatus. It keeps the activity, a playlist, the
 * last result and the state label. On resumption it stores the result and calls
 * checkPlaylistStatus again with itself, so that function continues from its saved label.
 */
package app.ui;

import com.teltevo.player.MainActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

@SuppressWarnings("unchecked")
public final class MainActivityResumeContinuation extends ContinuationImpl {
    public MainActivity host;
    public Playlist flow;
    public Object result;
    public int label;
    public final MainActivity activity;

    public MainActivityResumeContinuation(MainActivity activity, ContinuationImpl completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the continuation as resumed so the suspend function re-enters its state machine.
        label |= Integer.MIN_VALUE;
        return MainActivity.checkPlaylistStatus(activity, this);
    }
}
