/*
 * Coroutine body that loads all VOD streams for given Xtream credentials. It builds the player API
 * URL with the get_vod_streams action and hands it to XtreamApi.fetchList, which maps the entries
 * with MappingFunction(12). A throwable is logged under the XtreamAPI tag and replaced by an empty
 * list, so a failed request yields no streams instead of an exception.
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

import kotlin.collections.EmptyList;
import kotlin.Result.Failure;

public final class VodStreamsFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $password;
    public final String $server;
    public final String $username;
    public Object scope;

    public VodStreamsFetcher(String server, String username, String password, Continuation continuation) {
        super(2, continuation);
        this.$server = server;
        this.$username = username;
        this.$password = password;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        VodStreamsFetcher vodStreamsFetcher = new VodStreamsFetcher(this.$server, this.$username, this.$password, continuation);
        vodStreamsFetcher.scope = value;
        // The scope passed to create is kept on the new instance for invokeSuspend.
        return vodStreamsFetcher;
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((VodStreamsFetcher) create(scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        Object result;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(resumeValue);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        String server = this.$server;
        String username = this.$username;
        String password = this.$password;
        try {
            // URL building and fetching share the try block, so an error in either one gives the
            // empty-list fallback.
            result = XtreamApi.fetchList(XtreamApi.buildPlayerApiUrlWithAction(server, username, password, "get_vod_streams"), new MappingFunction(12));
        } catch (Throwable th) {
            // Wrapping the throwable as a failure lets one check below both log it and choose the
            // return value.
            result = ResultKt.createFailure(th);
        }
        Throwable error = result instanceof Failure ? ((Failure) result).exception : null;
        if (error != null) {
            // Only the message reaches the log; the exception itself is discarded.
            Log.e("XtreamAPI", "get_vod_streams failed: " + error.getMessage());
        }
        // The empty fallback is the shared read-only EmptyList, so callers must copy the result
        // before adding items.
        return result instanceof Failure ? EmptyList.INSTANCE : result;
    }
}
