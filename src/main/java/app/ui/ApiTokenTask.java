/*
 * Coroutine body that fetches a token from the given ApiService and returns it as the coroutine's
 * result. create copies the service into a fresh instance for each launch, and invoke runs that
 * instance once with Unit.
 */
package app.ui;

import kotlin.ResultKt;

import androidx.annotation.NonNull;

import com.teltevo.player.network.ApiService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings("unchecked")
public final class ApiTokenTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ApiService service;

    public ApiTokenTask(ApiService service, Continuation completion) {
        super(2, completion);
        this.service = service;
    }

    @NonNull
    @Override
    public final Continuation create(Object message, @NonNull Continuation completion) {
        return new ApiTokenTask(service, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ApiTokenTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(@NonNull Object $result) {
        ResultKt.throwOnFailure($result);
        // getToken is called directly, without a continuation, so it runs synchronously on the
        // dispatcher that launched this task.
        return service.getToken();
    }
}
