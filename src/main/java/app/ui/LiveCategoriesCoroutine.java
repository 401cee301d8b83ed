/*
 * Coroutine body that fetches live-TV categories from an Xtream player API and returns them as a
 * map from category id to category name. It builds the URL with the action get_live_categories,
 * fetches the text and parses it into XtreamCategory objects. It then copies them into a
 * LinkedHashMap, which keeps the parsed order. Any error other than cancellation is printed and
 * turned into an empty map.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class LiveCategoriesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    /**
     * Server address, user name and password; all three go into the request URL.
     */
    public final String host;

    public final String username;

    public final String password;

    public LiveCategoriesCoroutine(String str, String str2, String str3, Continuation continuation) {
        super(2, continuation);

        this.host = str;
        this.username = str2;
        this.password = str3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LiveCategoriesCoroutine coroutine = new LiveCategoriesCoroutine(host, username, password, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LiveCategoriesCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);

        CoroutineScope coroutineScope = (CoroutineScope) scope;
        String host = this.host;
        String username = this.username;
        String password = this.password;

        try {
            String requestUrl = XtreamApi.buildPlayerApiUrlWithAction(host, username, password, "get_live_categories");
            String responseBody = XtreamApi.fetchText(requestUrl);
            ArrayList categories = XtreamApi.parseCategories(responseBody);

            // Sizes the map for the category count. For 20 categories, mapCapacity gives 27
            // (20/0.75 + 1, truncated). Any result below 16 is raised to 16.
            int capacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(categories, 10));
            if (capacity < 16) capacity = 16;

            LinkedHashMap map = new LinkedHashMap(capacity);

            // A repeated categoryId overwrites the earlier name but keeps that key's first
            // position in iteration order.
            for (Object categoryObj : categories) {
                XtreamCategory category = (XtreamCategory) categoryObj;
                map.put(category.categoryId, category.categoryName);
            }

            obj = map;
        } catch (Throwable th) {
            // Cancellation is rethrown so the coroutine still stops when its job is cancelled;
            // every other error is printed and wrapped as a failure.
            if (th instanceof java.util.concurrent.CancellationException) throw (java.util.concurrent.CancellationException) th;
            th.printStackTrace();
            obj = ResultKt.createFailure(th);
        }

        // A failure result is swapped for the empty map before returning.
        if (obj instanceof kotlin.Result.Failure) {
            return kotlin.collections.MapsKt.emptyMap();
        }
        return obj;
    }
}
