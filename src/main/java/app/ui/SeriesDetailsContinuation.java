/*
 * Continuation state for SeriesDetailsActivity.resolveXtreamSeriesId. It holds the resume result,
 * a state label and a stored activity reference, and on resume it calls that method again with
 * itself so the method can carry on from where it suspended.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.teltevo.player.SeriesDetailsActivity;

public final class SeriesDetailsContinuation extends ContinuationImpl {
    public SeriesDetailsActivity spilledActivity;
    public Object result;
    public int label;
    public final SeriesDetailsActivity activity;

    public SeriesDetailsContinuation(SeriesDetailsActivity seriesDetailsActivity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = seriesDetailsActivity;
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        this.result = resumeValue;
        // Sign bit marks the call as a resumption of this continuation
        this.label |= Integer.MIN_VALUE;
        return SeriesDetailsActivity.resolveXtreamSeriesId(this.activity, null, this);
    }
}
