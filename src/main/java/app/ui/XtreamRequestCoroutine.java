package app.ui;

import android.support.v4.media.session.b_2;

/**
 * Fetches the text at the URL that buildPlayerApiUrl builds from the three constructor strings, in
 * order.
 */
public final class XtreamRequestCoroutine extends Z3.i implements g4.p_2 {
    public final String host;

    public final String username;

    public final String action;

    public XtreamRequestCoroutine(String str, String str2, String str3, X3.d_2 continuation) {
        super(2, continuation);

        this.host = str;
        this.username = str2;
        this.action = str3;
    }

    @Override
    public final X3.d_2 create(Object obj, X3.d_2 continuation) {
        return new XtreamRequestCoroutine(host, username, action, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((XtreamRequestCoroutine) create((p4.A_2) obj, (X3.d_2) obj2)).invokeSuspend(T3.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Y3.a_2 coroutineSingletons = Y3.a_2.COROUTINE_SUSPENDED;
        b_2.c0(obj);

        t4.e_2 dispatcher = XtreamApi.scope;
        String playerUrl = XtreamApi.buildPlayerApiUrl(host, username, action);
        // There is no try here, so a failed fetch propagates to the caller, unlike in
        // LiveCategoriesCoroutine and LiveStreamsCoroutine.
        return XtreamApi.fetchText(playerUrl);
    }
}
