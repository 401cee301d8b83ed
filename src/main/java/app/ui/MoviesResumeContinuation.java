/*
 * Continuation frame for MoviesActivity.checkMovieCacheValidity. On resumption it records the
 * delivered result, marks the label and re-enters that function with itself. It passes null for
 * the other two arguments, so the call continues from the state kept in this frame.
 */
package app.ui;

import com.teltevo.player.MoviesActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

@SuppressWarnings("unchecked")
public final class MoviesResumeContinuation extends ContinuationImpl {
    public final MoviesActivity activity;
    public Playlist flow;
    public Object result;
    public int label;

    public MoviesResumeContinuation(MoviesActivity activity, ContinuationImpl completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the continuation as resumed so the suspend function re-enters its state machine.
        label |= Integer.MIN_VALUE;
        return activity.checkMovieCacheValidity(null, null, this);
    }
}
