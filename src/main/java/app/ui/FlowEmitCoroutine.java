/*
 * Coroutine body that calls a three-argument callback with Boolean.TRUE, the channel list held by
 * an M3UMeta, and null. invoke builds a fresh copy through create and runs invokeSuspend
 * immediately with Unit, so the callback fires during invoke unless the result is a failure.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function3;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// Reports success together with the parsed channel list to the given callback.
public final class FlowEmitCoroutine extends SuspendLambda
        implements Function2<Object, Object, Object> {

    public final Function3 flow;
    /**
     * The channel list is read from this object when the coroutine runs, not when it is
     * constructed.
     */
    public final M3UMeta state;

    public FlowEmitCoroutine(Function3 flow, M3UMeta state,
            Continuation continuation) {
        super(2, continuation);
        this.flow = flow;
        this.state = state;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FlowEmitCoroutine(flow, state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Continuation completion = (Continuation) continuation;
        FlowEmitCoroutine job = (FlowEmitCoroutine) create(
                scope, completion);
        return job.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Boolean selected = Boolean.TRUE;
        ArrayList entries = state.getChannels();
        // The callback's return value is discarded; the coroutine completes with Unit whatever the
        // callback returns.
        flow.invoke(selected, entries, null);
        return Unit.INSTANCE;
    }
}
