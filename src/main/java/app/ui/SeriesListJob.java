/*
 * Coroutine body that calls SeriesActivity.mapToSeriesItems with the activity and the list
 * captured at construction. create rebinds both to a new continuation, invoke creates and runs it,
 * and invokeSuspend returns the mapped result without suspending.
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

public final class SeriesListJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List $source;

    public final SeriesActivity this$0;

    public SeriesListJob(SeriesActivity seriesActivity, List list, Continuation continuation) {
        super(2, continuation);
        this.this$0 = seriesActivity;
        this.$source = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SeriesListJob(this.this$0, this.$source, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesListJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The returned value becomes the coroutine's result, so a caller using withContext or
        // async receives it directly.
        return SeriesActivity.mapToSeriesItems(this.this$0, this.$source);
    }
}
