/*
 * Coroutine body that reports a fixed progress step: it passes the message "Categories ready" and
 * the number 30 to the callback it was built with, then finishes. create copies the callback into
 * a new instance for each launch, and invoke runs that instance's invokeSuspend at once.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CategoriesReadyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Two-argument progress callback taking a message and an Integer; when it is null, the body
     * reports nothing.
     */
    public final Function2 callback;

    public CategoriesReadyCoroutine(Function2 callback, Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new CategoriesReadyCoroutine(callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CategoriesReadyCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine is resumed with a failure, so the callback is reached only on
        // a normal start.
        ResultKt.throwOnFailure(result);
        Function2 function2 = callback;
        if (function2 != null) {
            function2.invoke("Categories ready", new Integer(30));
            return Unit.INSTANCE;
        }
        // With no callback the result is null instead of Unit.INSTANCE.
        return null;
    }
}
