/*
 * Continuation state for the activity's suspending fetchAndApplyDetails. On resume it stores the
 * result, flags the label and calls that method again with itself, so the method can continue from
 * its saved label instead of starting over.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.teltevo.player.MovieDetailsActivity;

public final class MovieDetailsContinuation extends ContinuationImpl {
    public MovieDetailsActivity savedActivity;
    public Object result;
    public int label;
    public final MovieDetailsActivity activity;

    public MovieDetailsContinuation(MovieDetailsActivity movieDetailsActivity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = movieDetailsActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.activity.fetchAndApplyDetails(0, false, this);
    }
}
