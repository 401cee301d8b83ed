/*
 * Checks a PIN against a remote endpoint for one playlist and returns the answer as a Pair of
 * (valid, pin_code). invokeSuspend builds a JSON body holding the PIN, POSTs it with a bearer
 * token to the playlist's verify-pin path, and parses the JSON reply. OkHttp's execute blocks, so
 * this task has to be launched on a background dispatcher. Any failure, whether from the network
 * or from parsing, is rethrown unchecked to the coroutine.
 */
package app.ui;

import kotlin.Pair;
import kotlin.ResultKt;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings("unchecked")
public final class PinVerifyTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String token;
    public final Playlist playlist;
    public final String pinCode;

    public PinVerifyTask(String pinCode, Playlist playlist, String token, Continuation completion) {
        super(2, completion);
        this.pinCode = pinCode;
        this.playlist = playlist;
        this.token = token;
    }

    @NonNull
    @Override
    public final Continuation create(Object message, @NonNull Continuation completion) {
        return new PinVerifyTask(this.pinCode, this.playlist, this.token, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((PinVerifyTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(@NonNull Object $obj) {
        try {
            ResultKt.throwOnFailure($obj);
            String pinCode = this.pinCode;
            String json = new JSONObject().put("pin_code", pinCode).toString();
            Request.Builder builder = new Request.Builder();
            builder.url("https://media.example/api/playlists/" + this.playlist.getId() + "/verify-pin");
            builder.header("Authorization", "Bearer " + this.token);
            builder.method("POST", RequestBody.create(json, MediaType.get("application/json")));
            Request request = builder.build();

            OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
            // Only the connect timeout is set, to 10 seconds. Read and write timeouts keep
            // OkHttp's defaults, and a new client is built for each call.
            okHttpClient.connectTimeout(10L, TimeUnit.SECONDS);
            Response response = okHttpClient.build().newCall(request).execute();

            Pair result;
            try {
                ResponseBody body = response.body();
                // A missing body is parsed as "{}", which makes valid false and the returned PIN
                // an empty string. A body that is not JSON throws from the JSONObject constructor.
                String bodyStr = body != null ? body.string() : "{}";
                JSONObject json2 = new JSONObject(bodyStr);
                boolean valid = json2.optBoolean("valid", false);
                String returnedPin = json2.optString("pin_code", "");
                result = new Pair(valid, returnedPin);
            } catch (Throwable t) {
                // closeFinally closes the response and attaches any error from closing to t as
                // suppressed before t is rethrown, so a parse failure still releases the
                // connection.
                kotlin.io.CloseableKt.closeFinally(response, t);
                throw t;
            }
            response.close();
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
