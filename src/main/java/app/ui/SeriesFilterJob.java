/*
 * Coroutine body that turns a raw series list into display items through
 * SeriesActivity.buildSeriesItems and returns them.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;


import com.teltevo.player.SeriesActivity;

import java.util.List;

public final class SeriesFilterJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SeriesActivity activity;
    /**
     * Input passed unchanged to buildSeriesItems; create hands the same reference to the new
     * instance.
     */
    public final List list;

    public SeriesFilterJob(SeriesActivity seriesActivity, List list, Continuation continuation) {
        super(2, continuation);
        this.activity = seriesActivity;
        this.list = list;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new SeriesFilterJob(this.activity, this.list, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        // Unlike the jobs that return Unit, this invoke returns the body's value, so a caller that
        // awaits this block receives the built items.
        return ((SeriesFilterJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        Object coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        return SeriesActivity.buildSeriesItems(this.activity, this.list);
    }
}
