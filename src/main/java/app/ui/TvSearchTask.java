/*
 * Looks up a TV show by name and returns the id of the first search result, or null. invokeSuspend
 * URL-encodes the query, reads the whole search response from TmdbApi's base URL and parses its
 * results array. Any exception from encoding, the network or JSON parsing is caught, so callers
 * get null instead of an error. The read blocks, so the task belongs on a background dispatcher.
 * create also records the scope it receives.
 */
package app.ui;

import kotlin.ResultKt;

import androidx.annotation.NonNull;

import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings("unchecked")
public final class TvSearchTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String query;

    public TvSearchTask(String query, Continuation completion) {
        super(2, completion);
        this.query = query;
    }

    @NonNull
    @Override
    public final Continuation create(Object message, @NonNull Continuation completion) {
        TvSearchTask task = new TvSearchTask(this.query, completion);
        task.scope = message;
        return task;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((TvSearchTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(@NonNull Object $result) {
        Object unused;
        ResultKt.throwOnFailure($result);
        String query = this.query;
        try {
            // Encoding turns spaces into '+' and escapes other reserved characters. For example,
            // "Doctor Who" becomes "Doctor+Who".
            String encoded = URLEncoder.encode(query, "UTF-8");
            String url = TmdbApi.getBASE_URL() + "/search/tv?api_key=TMDB_API_KEY&query=" + encoded;
            String responseText = new String(kotlin.io.TextStreamsKt.readBytes(new URL(url)), kotlin.text.Charsets.UTF_8);
            JSONArray results = new JSONObject(responseText).optJSONArray("results");
            if (results != null && results.length() > 0) {
                // Only the first result is used. A missing or non-positive id gives null, for
                // example the 0 that optInt returns as its default.
                int tvShowId = results.getJSONObject(0).optInt("id", 0);
                Integer valueOf = new Integer(tvShowId);
                if(valueOf <= 0) {
                    return null;
                }
                unused = valueOf;
                return unused;
            }
            return null;
        } catch (Throwable th) {
            unused = ResultKt.createFailure(th);
        }
        if (unused instanceof kotlin.Result.Failure) {
            return null;
        }
        return unused;
    }
}
