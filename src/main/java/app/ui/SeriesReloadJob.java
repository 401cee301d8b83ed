/*
 * Coroutine body that returns SeriesActivity.mapToSeriesItems applied to the activity and the item
 * list captured at construction. create rebinds both to a new continuation, invoke creates and
 * runs it, and invokeSuspend computes the value without suspending; it makes the same call as
 * SeriesListJob.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.teltevo.player.SeriesActivity;

import java.util.List;

public final class SeriesReloadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List $items;

    public final SeriesActivity this$0;

    public SeriesReloadJob(SeriesActivity seriesActivity, List list, Continuation continuation) {
        super(2, continuation);
        this.this$0 = seriesActivity;
        this.$items = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SeriesReloadJob(this.this$0, this.$items, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesReloadJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The result is handed back as the coroutine value; $items is the list given at
        // construction, read only when this body runs.
        return SeriesActivity.mapToSeriesItems(this.this$0, this.$items);
    }
}
