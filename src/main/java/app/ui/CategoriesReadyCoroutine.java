package app.ui;

import android.support.v4.media.session.b_2;

/**
 * Passes the fixed message "Categories ready" and 30 to callback, if one was given.
 */
public final class CategoriesReadyCoroutine extends Z3.i implements g4.p_2 {
    public final g4.p_2 callback;

    public CategoriesReadyCoroutine(g4.p_2 callback, X3.d_2 continuation) {
        super(2, continuation);
        this.callback = callback;
    }

    @Override
    public final X3.d_2 create(Object scope, X3.d_2 continuation) {
        return new CategoriesReadyCoroutine(callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CategoriesReadyCoroutine) create((p4.A_2) scope, (X3.d_2) continuation)).invokeSuspend(T3.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Y3.a_2 coroutineSingletons = Y3.a_2.COROUTINE_SUSPENDED;
        b_2.c0(result);
        g4.p_2 function2 = callback;
        if (function2 != null) {
            // 30 is passed as is; LiveChannelsCountCoroutine passes 50 the same way.
            function2.invoke("Categories ready", new Integer(30));
            return T3.k_2.a;
        }
        // With no callback the result is null instead of T3.k_2.a.
        return null;
    }
}
