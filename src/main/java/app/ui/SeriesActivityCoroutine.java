/*
 * Coroutine wrapper around a single call into SeriesActivity. create copies the captured activity
 * into a new instance for each launch, and invoke starts that instance by calling invokeSuspend
 * with Unit, which passes the throwOnFailure check.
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

/**
 * Body calls SeriesActivity.groupByCategory on the captured activity and returns Unit.INSTANCE.
 */
public final class SeriesActivityCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Activity passed to groupByCategory; the final field keeps a strong reference for as long as
     * the coroutine object lives.
     */
    public final SeriesActivity activity;

    public SeriesActivityCoroutine(SeriesActivity activity, Continuation completion) {
        super(2, completion);

        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SeriesActivityCoroutine(activity, completion);
    }

    @Override
    public final Object invoke(Object value, Object obj) {
        return ((SeriesActivityCoroutine) create((CoroutineScope) value, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume rethrows here, before groupByCategory runs.
        ResultKt.throwOnFailure(result);
        SeriesActivity.groupByCategory(activity);
        return Unit.INSTANCE;
    }
}
