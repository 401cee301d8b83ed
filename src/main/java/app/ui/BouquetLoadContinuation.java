/*
 * Holds the suspended state of BouquetActivity.loadLiveGroups between resumptions. The channels
 * and result fields carry values across a suspension. invokeSuspend re-enters loadLiveGroups with
 * this object as its continuation.
 */
package app.ui;

import com.teltevo.player.BouquetActivity;

import java.util.Set;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state of BouquetActivity.loadLiveGroups.
public final class BouquetLoadContinuation extends ContinuationImpl {
    public final BouquetActivity activity;
    public Set channels;
    public Object result;
    public int stateFlags;

    public BouquetLoadContinuation(BouquetActivity activity, ContinuationImpl completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of stateFlags before loadLiveGroups is re-entered, with null in place
        // of its other two arguments.
        this.stateFlags |= 0x80000000;
        return BouquetActivity.loadLiveGroups(activity, null, null, this);
    }
}
