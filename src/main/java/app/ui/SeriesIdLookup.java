/*
 * Coroutine body that looks up a TV series id by title: it sends a search request to TmdbApi's
 * base URL, reads the whole response as UTF-8 JSON and takes the id of the first entry in results.
 * The result is an Integer id. It is null when there are no results, when the first id is missing
 * or not positive, or when anything in the request or parsing throws. create stores its scope
 * argument in scope before the body runs.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;


import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.Result.Failure;

public final class SeriesIdLookup extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String $title;

    public SeriesIdLookup(String str, Continuation continuation) {
        super(2, continuation);
        this.$title = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SeriesIdLookup seriesIdLookup = new SeriesIdLookup(this.$title, continuation);
        seriesIdLookup.scope = obj;
        return seriesIdLookup;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((SeriesIdLookup) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object seriesId;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        try {
            // The title is URL-encoded so spaces and symbols survive in the query; for example,
            // "Doctor Who" becomes "Doctor+Who".
            String string = new String(TextStreamsKt.readBytes(new URL(TmdbApi.getBASE_URL() + "/search/tv?api_key=" + "YOUR_TMDB_API_KEY" + "&query=" + URLEncoder.encode($title, "UTF-8"))), Charsets.UTF_8);
            JSONArray optJSONArray = new JSONObject(string).optJSONArray("results");
            if (optJSONArray != null && optJSONArray.length() > 0) {
                // optInt with default 0 sends a missing id to the same null result as a
                // non-positive one.
                Integer id = Integer.valueOf(optJSONArray.getJSONObject(0).optInt("id", 0));
                seriesId = id.intValue() > 0 ? id : null;
            } else {
                seriesId = null;
            }
        } catch (Throwable th) {
            // Every throwable, errors included, is caught and wrapped as a failure value here
            // instead of propagating.
            seriesId = ResultKt.createFailure(th);
        }
        // A failed lookup yields null
        return seriesId instanceof Failure ? null : seriesId;
    }
}
