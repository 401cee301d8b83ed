/*
 * Coroutine body that fetches the live-stream list from an Xtream player API using the action
 * get_live_streams. The URL is built from host, username and password, and XtreamApi.fetchList
 * parses the response with a MappingFunction constructed with 10. Every Throwable raised in that
 * work is caught and logged under the tag XtreamAPI, and the body then returns an empty list
 * instead of the failure.
 */
package app.ui;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.util.Log;

public final class LiveStreamsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    /**
     * Server address, user name and password; all three go into the request URL.
     */
    public final String host;

    public final String username;

    public final String password;

    public LiveStreamsCoroutine(String str, String str2, String str3, Continuation continuation) {
        super(2, continuation);

        this.host = str;
        this.username = str2;
        this.password = str3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LiveStreamsCoroutine coroutine = new LiveStreamsCoroutine(host, username, password, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LiveStreamsCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object obj;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        CoroutineScope coroutineScope = (CoroutineScope) scope;
        String host = this.host;
        String username = this.username;
        String password = this.password;

        // Building the URL and fetching both run inside the try, so a bad address ends the same
        // way as a network error.
        try {
            String requestUrl = XtreamApi.buildPlayerApiUrlWithAction(host, username, password, "get_live_streams");
            MappingFunction fetchBlock = new MappingFunction(10);
            obj = XtreamApi.fetchList(requestUrl, fetchBlock);
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }

        // The exception is extracted only so its message can be logged; the failure itself is
        // replaced below.
        Throwable exception = obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null;
        if (exception != null) {
            Log.e("XtreamAPI", "get_live_streams failed: " + exception.getMessage());
        }

        // A failure result becomes the empty list, so callers get a value, not an exception.
        if (obj instanceof Result.Failure) {
            return kotlin.collections.EmptyList.INSTANCE;
        }
        return obj;
    }
}
