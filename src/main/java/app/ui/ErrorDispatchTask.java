/*
 * Coroutine body that reports a captured exception to an ActivityResultCallback as a failure. The
 * callback receives false, no result and the exception's message. create copies the callback and
 * the exception into a new instance for each launch, and invoke runs it once.
 */
package app.ui;

import kotlin.ResultKt;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ErrorDispatchTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ActivityResultCallback callback;
    public final Exception error;

    public ErrorDispatchTask(ActivityResultCallback cb, Exception err, Continuation cont) {
        super(2, cont);
        this.callback = cb;
        this.error = err;
    }

    @NonNull
    @Override
    public final Continuation create(Object message, @NonNull Continuation completion) {
        return new ErrorDispatchTask(this.callback, this.error, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ErrorDispatchTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(@NonNull Object $result) {
        ResultKt.throwOnFailure($result);
        Boolean bool = Boolean.FALSE;
        Exception e = this.error;
        // If the exception has no message, the callback receives null here and has to handle that
        // itself.
        String msg = e.getMessage();
        this.callback.invoke(bool, null, msg);
        return Unit.INSTANCE;
    }
}
