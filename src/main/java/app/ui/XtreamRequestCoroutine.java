/*
 * Coroutine body that builds an Xtream player API URL from host, username and action, fetches it
 * with XtreamApi.fetchText, and returns the response text as the coroutine value. Unlike
 * LiveCategoriesCoroutine and LiveStreamsCoroutine, it catches nothing, so a failed fetch
 * propagates to whoever awaits it.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class XtreamRequestCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String host;

    public final String username;

    /**
     * Third value passed to buildPlayerApiUrl, after host and username.
     */
    public final String action;

    public XtreamRequestCoroutine(String str, String str2, String str3, Continuation continuation) {
        super(2, continuation);

        this.host = str;
        this.username = str2;
        this.action = str3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new XtreamRequestCoroutine(host, username, action, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((XtreamRequestCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);

        CoroutineScope dispatcher = XtreamApi.scope;
        String playerUrl = XtreamApi.buildPlayerApiUrl(host, username, action);
        return XtreamApi.fetchText(playerUrl);
    }
}
