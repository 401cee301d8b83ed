package app.ui;

import android.support.v4.media.session.b_2;
import android.util.Log;

/**
 * Fetches get_live_streams through fetchList with MappingFunction(10). Failures inside the try are
 * logged, not thrown.
 */
public final class LiveStreamsCoroutine extends Z3.i implements g4.p_2 {
    public Object scope;

    public final String host;

    public final String username;

    public final String password;

    public LiveStreamsCoroutine(String str, String str2, String str3, X3.d_2 continuation) {
        super(2, continuation);

        this.host = str;
        this.username = str2;
        this.password = str3;
    }

    @Override
    public final X3.d_2 create(Object obj, X3.d_2 continuation) {
        LiveStreamsCoroutine coroutine = new LiveStreamsCoroutine(host, username, password, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LiveStreamsCoroutine) create((p4.A_2) obj, (X3.d_2) obj2)).invokeSuspend(T3.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object obj;
        Y3.a_2 coroutineSingletons = Y3.a_2.COROUTINE_SUSPENDED;
        b_2.c0(result);

        p4.A_2 coroutineScope = (p4.A_2) scope;
        String host = this.host;
        String username = this.username;
        String password = this.password;

        try {
            String requestUrl = XtreamApi.buildPlayerApiUrlWithAction(host, username, password, "get_live_streams");
            MappingFunction fetchBlock = new MappingFunction(10);
            obj = XtreamApi.fetchList(requestUrl, fetchBlock);
        } catch (Throwable th) {
            obj = b_2.o(th);
        }

        // Failures are logged by message only, under the XtreamAPI tag; a null message prints as
        // null.
        Throwable exception = T3.g_2.a(obj);
        if (exception != null) {
            Log.e("XtreamAPI", "get_live_streams failed: " + exception.getMessage());
        }

        // A T3.f_2 result becomes U3.r_2.q, so callers get a value, not an exception.
        if (obj instanceof T3.f_2) {
            return U3.r_2.q;
        }
        return obj;
    }
}
