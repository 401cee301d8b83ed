package app.ui;

import android.support.v4.media.session.b_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Fetches get_live_categories and returns a categoryId to categoryName map, in the order the
 * parser returned.
 */
public final class LiveCategoriesCoroutine extends Z3.i implements g4.p_2 {
    public Object scope;

    public final String host;

    public final String username;

    public final String password;

    public LiveCategoriesCoroutine(String str, String str2, String str3, X3.d_2 continuation) {
        super(2, continuation);

        this.host = str;
        this.username = str2;
        this.password = str3;
    }

    @Override
    public final X3.d_2 create(Object obj, X3.d_2 continuation) {
        LiveCategoriesCoroutine coroutine = new LiveCategoriesCoroutine(host, username, password, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LiveCategoriesCoroutine) create((p4.A_2) obj, (X3.d_2) obj2)).invokeSuspend(T3.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Y3.a_2 coroutineSingletons = Y3.a_2.COROUTINE_SUSPENDED;
        b_2.c0(obj);

        p4.A_2 coroutineScope = (p4.A_2) scope;
        String host = this.host;
        String username = this.username;
        String password = this.password;

        try {
            String requestUrl = XtreamApi.buildPlayerApiUrlWithAction(host, username, password, "get_live_categories");
            String responseBody = XtreamApi.fetchText(requestUrl);
            ArrayList categories = XtreamApi.parseCategories(responseBody);

            int capacity = U3.u_2.e0(U3.k_2.m0(categories, 10));
            // The map's initial capacity never goes below 16.
            if (capacity < 16) capacity = 16;

            LinkedHashMap map = new LinkedHashMap(capacity);

            for (Object categoryObj : categories) {
                XtreamCategory category = (XtreamCategory) categoryObj;
                // A repeated categoryId overwrites the name but keeps its first position, as
                // LinkedHashMap does.
                map.put(category.categoryId, category.categoryName);
            }

            obj = map;
        } catch (Throwable th) {
            obj = b_2.o(th);
        }

        // A T3.f_2 result is swapped for U3.s_2.q before returning.
        if (obj instanceof T3.f_2) {
            return U3.s_2.q;
        }
        return obj;
    }
}
