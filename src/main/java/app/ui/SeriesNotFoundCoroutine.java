/*
 * Coroutine body for SeriesActivity that removes the loading indicator and shows an empty state
 * reading No series found. invoke creates a fresh instance through create and runs it immediately
 * with Unit.
 */
package app.ui;

import kotlin.ResultKt;

import com.teltevo.player.SeriesActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SeriesNotFoundCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SeriesActivity activity;

    public SeriesNotFoundCoroutine(SeriesActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SeriesNotFoundCoroutine(activity, completion);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object invoke(Object scope, Object continuation) {
        Unit instance = Unit.INSTANCE;
        SeriesNotFoundCoroutine job = (SeriesNotFoundCoroutine) create(
                scope, (Continuation) continuation);
        return (Object) job.invokeSuspend(instance);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result rethrows here, before the loading indicator is hidden.
        ResultKt.throwOnFailure(result);
        // Loading is dismissed before showEmpty runs, so the empty state is set up only after the
        // loading state is gone.
        activity.hideLoading();
        activity.showEmpty("No series found");
        return Unit.INSTANCE;
    }
}
