/*
 * Coroutine body that fetches the Xtream series category list for given credentials and returns it
 * as a map from category id to name. It builds the player API URL with the get_series_categories
 * action, then fetches and parses the JSON and copies each category into an insertion-ordered map.
 * A throwable anywhere in that chain is logged under the XtreamAPI tag and replaced by an empty
 * map, so a failed request yields an empty map instead of an exception.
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

import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Result.Failure;

public final class SeriesCategoriesFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $password;
    public final String $server;
    public final String $username;
    public Object scope;

    public SeriesCategoriesFetcher(String server, String username, String password, Continuation continuation) {
        super(2, continuation);
        this.$server = server;
        this.$username = username;
        this.$password = password;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        SeriesCategoriesFetcher seriesCategoriesFetcher = new SeriesCategoriesFetcher(this.$server, this.$username, this.$password, continuation);
        // The scope argument is stored so invokeSuspend can read it after create.
        seriesCategoriesFetcher.scope = value;
        return seriesCategoriesFetcher;
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((SeriesCategoriesFetcher) create(scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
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
            // URL building, fetching and parsing all run inside the try, so a network, HTTP or
            // JSON error falls through to the same fallback.
            Iterable iterable = XtreamApi.parseCategories(XtreamApi.fetchJson(XtreamApi.buildPlayerApiUrlWithAction(server, username, password, "get_series_categories")));
            // Sizing uses the category count, or 10 when the iterable is not a Collection,
            // converted by mapCapacity. Example: 5 categories give a capacity below 16, which is
            // raised to 16.
            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            if (capacity < 16) {
                capacity = 16;
            }
            LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
            for (Object item : iterable) {
                // A repeated category id keeps the last name seen but stays at its first insertion
                // position.
                linkedHashMap.put(((XtreamCategory) item).categoryId, ((XtreamCategory) item).categoryName);
            }
            result = linkedHashMap;
        } catch (Throwable th) {
            // Wrapping the throwable as a Result failure lets the code below log it and pick the
            // fallback in one place.
            result = ResultKt.createFailure(th);
        }
        Throwable error = result instanceof Failure ? ((Failure) result).exception : null;
        if (error != null) {
            // Only the message is logged, not the stack trace, and the method still returns
            // normally.
            Log.e("XtreamAPI", "get_series_categories failed: " + error.getMessage());
        }
        // On failure this returns the shared read-only empty map rather than a LinkedHashMap, so
        // callers must not cast or modify it.
        return result instanceof Failure ? MapsKt.emptyMap() : result;
    }
}
