/*
 * Coroutine body that turns an AccountInfo into a callback result. When getAuth returns 1, the
 * callback gets true and the account. Any other value gives false, no account and the
 * AccountInfo's message. create copies both fields into a new instance for each launch, and invoke
 * runs it once.
 */
package app.ui;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResultDispatchTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AccountInfo result;
    public final ActivityResultCallback callback;

    public ResultDispatchTask(AccountInfo result,
                               ActivityResultCallback callback,
                               Continuation continuation) {
        super(2, continuation);
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object message, Continuation continuation) {
        return new ResultDispatchTask(result, callback, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ResultDispatchTask) create((CoroutineScope) p1, (Continuation) p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object raw) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(raw);
        AccountInfo res = result;
        int auth = res.getAuth();
        ActivityResultCallback cb = callback;
        // Only an auth value of exactly 1 counts as success. For example, 0 and 2 both take the
        // failure branch and pass getMessage() as the text.
        if (auth == 1) {
            cb.invoke(Boolean.TRUE, res, null);
        } else {
            cb.invoke(Boolean.FALSE, null, res.getMessage());
        }
        return Unit.INSTANCE;
    }
}
