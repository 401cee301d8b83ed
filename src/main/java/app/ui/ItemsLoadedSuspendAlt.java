/*
 * Reports successfully loaded series items to a SeriesLoadCallback from coroutine code, passing
 * true, the captured list and no message. create copies the callback and list onto a fresh
 * completion, and invoke runs that copy straight away with Unit.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;

public final class ItemsLoadedSuspendAlt extends SuspendLambda
        implements Function2<Object, Object, Object> {
    public final SeriesLoadCallback host;
    public final ArrayList items;

    public ItemsLoadedSuspendAlt(SeriesLoadCallback host, ArrayList items, Continuation completion) {
        super(2, completion);
        this.host = host;
        this.items = items;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ItemsLoadedSuspendAlt(host, this.items, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ItemsLoadedSuspendAlt) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        ArrayList items = this.items;
        // A null message goes with true, so the callback can tell this success call from the
        // failure path.
        host.invoke(true, items, null);
        return Unit.INSTANCE;
    }
}
