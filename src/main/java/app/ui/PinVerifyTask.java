package app.ui;

import kotlin.Pair;
import kotlin.ResultKt;

import androidx.annotation.NonNull;

import java.util.regex.Pattern;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings("unchecked")
public final class PinVerifyTask extends SuspendLambda implements Function2 {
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
            // The request body is a JSON object with a single pin_code field.
            String json = new JSONObject().put("pin_code", pinCode).toString();
            L2.i builder = new L2.i();
            builder.f("https://media.example/api/playlists/" + this.playlist.id + "/verify-pin");
            builder.d("Authorization", "Bearer " + this.token);
            Pattern pattern = x4.s_2.c;
            builder.e("POST", X3.g_2.u(json, Y3.d_2.t("application/json")));
            x4.w_2 request = builder.b();

            x4.t_2 okHttpClient = new x4.t_2();
            okHttpClient.a(10L);
            x4.y_2 response = new x4.u_2(okHttpClient).a(request).e();

            Pair result;
            try {
                x4.A_2 body = response.w;
                // A missing body is read as an empty object, so valid falls back to false and the
                // returned PIN to an empty string.
                String bodyStr = body != null ? body.j() : "{}";
                JSONObject json2 = new JSONObject(bodyStr);
                boolean valid = json2.optBoolean("valid", false);
                String returnedPin = json2.optString("pin_code", "");
                result = new Pair(valid, returnedPin);
            } catch (Throwable t) {
                // On a read or parse failure the response is handed over together with the error
                // before rethrowing. On success it is closed explicitly below.
                Y3.d_2.g(response, t);
                throw t;
            }
            response.close();
            return result;
        } catch (Throwable thrown) {
            // Network and JSON errors reach the caller as the original throwable, without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
