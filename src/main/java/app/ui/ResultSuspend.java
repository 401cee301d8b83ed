/*
 * Delivers loaded series details to a SeriesInfoCallback inside a coroutine: the body passes true,
 * the captured XtreamSeriesDetail and a null message. create clones the callback and detail onto a
 * new completion, and invoke makes that clone and runs it at once with Unit as the result.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResultSuspend extends SuspendLambda
        implements Function2<Object, Object, Object> {
    public final SeriesInfoCallback host;
    public final XtreamSeriesDetail item;

    public ResultSuspend(SeriesInfoCallback host, final XtreamSeriesDetail item, Continuation completion) {
        super(2, completion);
        this.host = host;
        this.item = item;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ResultSuspend(host, this.item, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ResultSuspend) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        XtreamSeriesDetail item = this.item;
        // A failed resume has already been rethrown by throwOnFailure, so this call is made only
        // on success.
        host.invoke(true, item, null);
        return Unit.INSTANCE;
    }
}
