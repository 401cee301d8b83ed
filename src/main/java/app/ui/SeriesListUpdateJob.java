/*
 * Coroutine body that hands an already prepared series list to SeriesActivity.showSeries.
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

public final class SeriesListUpdateJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SeriesActivity activity;
    /**
     * The list to show, as given to the constructor. create passes the same reference to the new
     * instance.
     */
    public final List list;

    public SeriesListUpdateJob(SeriesActivity seriesActivity, List list, Continuation continuation) {
        super(2, continuation);
        this.activity = seriesActivity;
        this.list = list;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new SeriesListUpdateJob(this.activity, this.list, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        SeriesListUpdateJob job = (SeriesListUpdateJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        // The body's return value is discarded, and Unit goes back to the launcher.
        return unit;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        int workerThreads = SeriesActivity.DEFAULT_WORKER_THREADS;
        this.activity.showSeries(this.list);
        return Unit.INSTANCE;
    }
}
