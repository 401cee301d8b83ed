/*
 * Coroutine body that hands an already loaded series list to SeriesActivity.showSeries. create
 * copies the activity and list into a new instance bound to the given completion. invoke runs that
 * copy at once with Unit, so the list is shown during invoke unless the result is a failure.
 */
package app.ui;

import kotlin.ResultKt;

import com.teltevo.player.SeriesActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// Main-thread step that shows the loaded series in SeriesActivity.
public final class SeriesListCoroutine2 extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SeriesActivity activity;
    /**
     * showSeries receives this same list reference, the one captured at construction.
     */
    public final ArrayList items;

    /**
     * The continuation comes first in this constructor's parameters, and create passes its
     * arguments in that order.
     */
    public SeriesListCoroutine2(Continuation continuation, SeriesActivity activity, ArrayList items) {
        super(2, continuation);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SeriesListCoroutine2(completion, activity, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object invoke(Object scope, Object continuation) {
        Unit instance = Unit.INSTANCE;
        SeriesListCoroutine2 job = (SeriesListCoroutine2) create(
                scope, (Continuation) continuation);
        return (Object) job.invokeSuspend(instance);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        activity.showSeries(items);
        return Unit.INSTANCE;
    }
}
