/*
 * Coroutine body that reports loading progress for live channels. It sends a message built from
 * the list size, such as "Live: 120 channels", together with the number 50 to the callback. create
 * and invoke start a new instance carrying the same callback and list.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public final class LiveChannelsCountCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Message-and-number progress callback; when it is null, nothing is reported and the body
     * returns null.
     */
    public final Function2 callback;

    public final List list;

    public LiveChannelsCountCoroutine(Function2 callback, List list, Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.list = list;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new LiveChannelsCountCoroutine(callback, list, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LiveChannelsCountCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Function2 function2 = callback;
        if (function2 != null) {
            // The size is read when the body runs, not at construction, so the message reflects
            // the list's contents at that moment.
            function2.invoke("Live: " + list.size() + " channels", new Integer(50));
            return Unit.INSTANCE;
        }
        // Without a callback the result is null, not Unit.INSTANCE.
        return null;
    }
}
