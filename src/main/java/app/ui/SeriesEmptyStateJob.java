/*
 * Coroutine body that puts SeriesActivity into its empty state. It hides the loading indicator and
 * then shows a fixed message saying there are no series.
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

public final class SeriesEmptyStateJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SeriesActivity activity;

    public SeriesEmptyStateJob(SeriesActivity seriesActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = seriesActivity;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new SeriesEmptyStateJob(this.activity, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        SeriesEmptyStateJob job = (SeriesEmptyStateJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        // The body runs at once on this call, and its return value is replaced by Unit.
        return unit;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        int workerThreads = SeriesActivity.DEFAULT_WORKER_THREADS;
        SeriesActivity seriesActivity = this.activity;
        // Loading is hidden before the empty message is shown, so the two states are not left on
        // screen together.
        seriesActivity.hideLoading();
        // The message is a string literal, not a resource, so it does not change with the device
        // language.
        seriesActivity.showEmpty("No series yet.");
        return Unit.INSTANCE;
    }
}
