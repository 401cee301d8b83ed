/*
 * Holds the suspended state of SeriesActivity.loadSeriesCache: the result, the label and the saved
 * locals. On resume, invokeSuspend stores the result and re-enters loadSeriesCache with this
 * object, passing null for the other two arguments.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.teltevo.player.SeriesActivity;

import java.util.List;

public final class SeriesActivityContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Object state;
    public Playlist item;
    public List list;
    public SeriesActivity activity;
    public final SeriesActivity owner;

    public SeriesActivityContinuation(SeriesActivity owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label lets loadSeriesCache, when re-entered with this object,
        // tell a resumption from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return SeriesActivity.loadSeriesCache(owner, null, null, this);
    }
}
