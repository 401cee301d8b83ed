package app.ui;

import app.coroutines.Continuation;
import app.coroutines.core.CoroutineScope;
import app.coroutines.intrinsics.CoroutineSingletons;
import app.coroutines.internal.SuspendLambda;
import app.functions.Function2;
import app.tuple.Unit;
import android.support.v4.media.session.b_2;

/**
 * Coroutine body that reports a failed series load to the host. It never suspends, so it finishes
 * in one step.
 */
public final class ItemsLoadFailedSuspendAlt extends SuspendLambda
        implements Function2 {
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
        b_2.c0(result);
        // getMessage returns null for an exception built without a message, so the host must
        // accept false with a null list and a null message.
        String message = this.error.getMessage();
        host.invoke(false, null, message);
        return Unit.INSTANCE;
    }
}
