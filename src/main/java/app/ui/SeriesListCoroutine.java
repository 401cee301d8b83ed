/*
 * Coroutine body that converts a captured list into series items through
 * SeriesActivity.mapToSeriesItems and returns the result as the coroutine value. The body has no
 * suspension point. create copies the activity and list into a new instance, and invoke starts it
 * with Unit.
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

public final class SeriesListCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SeriesActivity activity;

    public final List list;

    public SeriesListCoroutine(SeriesActivity activity, List list, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new SeriesListCoroutine(activity, list, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SeriesListCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed as the resume value is rethrown here, so mapping runs only on a normal
        // start.
        ResultKt.throwOnFailure(result);
        Object mappedSeries = SeriesActivity.mapToSeriesItems(activity, list);
        return mappedSeries;
    }
}
