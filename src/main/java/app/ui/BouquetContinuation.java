/*
 * Saved state for a suspended BouquetActivity.loadMovieGroups call, carrying a Set across
 * suspension; on resume it stores the result, sets label's sign bit and calls loadMovieGroups
 * again with null for the two other arguments and this frame.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.teltevo.player.BouquetActivity;

import java.util.Set;

public final class BouquetContinuation extends ContinuationImpl {

    public Set L$0;

    public Object result;

    public int label;

    public final BouquetActivity this$0;

    public BouquetContinuation(BouquetActivity bouquetActivity, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = bouquetActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return BouquetActivity.loadMovieGroups(this.this$0, null, null, this);
    }
}
