/*
 * Coroutine body that calls SeriesActivity.groupByCategory on the activity captured at
 * construction. create rebinds the activity to a new continuation, invoke creates and runs it, and
 * invokeSuspend returns Unit without suspending.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.teltevo.player.SeriesActivity;

public final class SeriesRefreshJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SeriesActivity activity;

    public SeriesRefreshJob(SeriesActivity seriesActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = seriesActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SeriesRefreshJob(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesRefreshJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Runs on the caller's dispatcher, so meeting any thread requirement of groupByCategory is
        // up to whoever launches this body; a failure resumed in is rethrown first.
        SeriesActivity.groupByCategory(this.activity);
        return Unit.INSTANCE;
    }
}
