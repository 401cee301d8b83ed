/*
 * Coroutine body that reports an exception to a three-argument callback. create rebinds the
 * callback and exception to a new continuation, invoke creates and runs that instance, and
 * invokeSuspend calls the callback once without suspending.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function3;

public final class ErrorReportJob2 extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Exception $e;

    public final Function3 $callback;

    public ErrorReportJob2(Function3 errorCallback, Exception exc, Continuation continuation) {
        super(2, continuation);
        this.$callback = errorCallback;
        this.$e = exc;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ErrorReportJob2(this.$callback, this.$e, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ErrorReportJob2) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The arguments are a false success flag, no result and the exception message, which is
        // null when the exception carries none.
        this.$callback.invoke(Boolean.FALSE, null, this.$e.getMessage());
        return Unit.INSTANCE;
    }
}
