/*
 * Reports a failed series load to a SeriesLoadCallback from coroutine code, passing false, null
 * data and the exception's message. create copies the callback and error onto a fresh completion,
 * and invoke runs that copy immediately, resuming it with Unit.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ItemsLoadFailedSuspendAlt extends SuspendLambda
        implements Function2<Object, Object, Object> {
    public final SeriesLoadCallback host;
    public final Exception error;

    public ItemsLoadFailedSuspendAlt(SeriesLoadCallback host,  final Exception error, Continuation completion) {
        super(2, completion);
        this.host = host;
        this.error = error;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ItemsLoadFailedSuspendAlt(host, this.error, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ItemsLoadFailedSuspendAlt) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure in the resumed result is rethrown here, so the callback is never reached in
        // that case.
        ResultKt.throwOnFailure(result);
        String message = this.error.getMessage();
        host.invoke(false, null, message);
        return Unit.INSTANCE;
    }
}
