package app.ui;

import android.support.v4.media.session.b_2;

import java.util.List;

/**
 * Passes a message built from list.size() and 50 to callback, if one is present.
 */
public final class LiveChannelsCountCoroutine extends Z3.i implements g4.p_2 {
    public final g4.p_2 callback;

    public final List list;

    public LiveChannelsCountCoroutine(g4.p_2 callback, List list, X3.d_2 continuation) {
        super(2, continuation);
        this.callback = callback;
        this.list = list;
    }

    @Override
    public final X3.d_2 create(Object scope, X3.d_2 continuation) {
        return new LiveChannelsCountCoroutine(callback, list, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LiveChannelsCountCoroutine) create((p4.A_2) scope, (X3.d_2) continuation)).invokeSuspend(T3.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Y3.a_2 coroutineSingletons = Y3.a_2.COROUTINE_SUSPENDED;
        b_2.c0(result);
        g4.p_2 function2 = callback;
        // list must be non-null whenever a callback is set, because it is read only then.
        if (function2 != null) {
            function2.invoke(A1.j_2.m(list.size(), "Live: ", " channels"), new Integer(50));
            return T3.k_2.a;
        }
        // Without a callback the result is null, not T3.k_2.a.
        return null;
    }
}
