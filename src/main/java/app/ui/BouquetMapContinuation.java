/*
 * Saved state for a suspended BouquetActivity.loadSeriesGroups call, carrying a Map and a Set
 * across suspension; on resume it stores the result, sets label's sign bit and calls
 * loadSeriesGroups again with null for the three other arguments and this frame.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.teltevo.player.BouquetActivity;

import java.util.Map;
import java.util.Set;

public final class BouquetMapContinuation extends ContinuationImpl {

    public Map L$0;

    public Set L$1;

    public Object result;

    public int label;

    public final BouquetActivity this$0;

    public BouquetMapContinuation(BouquetActivity bouquetActivity, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = bouquetActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return BouquetActivity.loadSeriesGroups(this.this$0, null, null, null, this);
    }
}
