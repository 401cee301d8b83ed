/*
 * Coroutine body that reports a failed import through the same three-argument callback the success
 * path uses. It passes false, no content, and the exception's message, which can itself be null.
 * create copies the callback and exception into a new instance for the given continuation. invoke
 * runs the body once with Unit, and it never suspends.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;


public final class ImportFailureTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function3 $callback;
    public final Exception $error;

    public ImportFailureTask(Function3 function3, Exception exc, Continuation continuation) {
        super(2, continuation);
        this.$callback = function3;
        this.$error = exc;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImportFailureTask(this.$callback, this.$error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ImportFailureTask) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Unlike the success path, no progress update is sent before the callback.
        $callback.invoke(Boolean.FALSE, null, $error.getMessage());
        return Unit.INSTANCE;
    }
}
