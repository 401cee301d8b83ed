/*
 * Coroutine body that turns an exception from adding a playlist into a user message. It hides the
 * activity's overlay, picks one of three texts from the exception message and shows it as a long
 * toast. create rebuilds the task with the same activity and exception for a new continuation.
 * invoke runs the body once with Unit, and it never suspends.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.widget.Toast;

import com.teltevo.player.AddPlaylistActivity;

import kotlin.text.StringsKt;

public final class AddPlaylistErrorTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AddPlaylistActivity $activity;
    public final Exception $error;

    public AddPlaylistErrorTask(AddPlaylistActivity addPlaylistActivity, Exception exc, Continuation continuation) {
        super(2, continuation);
        this.$activity = addPlaylistActivity;
        this.$error = exc;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AddPlaylistErrorTask(this.$activity, this.$error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((AddPlaylistErrorTask) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String msg;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        AddPlaylistActivity addPlaylistActivity = $activity;
        addPlaylistActivity.hideOverlay();
        String string = $error.getMessage();
        // These checks ignore case, and a message mentioning TLS, SSL, parse or packet counts as a
        // protocol mismatch; for example, "ssl handshake aborted" matches on SSL. A null message
        // skips this test.
        if (string != null && (StringsKt.contains(string, "TLS", true) || StringsKt.contains(string, "SSL", true) || StringsKt.contains(string, "parse", true) || StringsKt.contains(string, "packet", true))) {
            msg = "Connection error: Wrong protocol. Streaming servers use http:// — check your URL or remove the EPG URL if it uses https://";
        } else {
            msg = $error.getMessage();
            // Only reached when no protocol keyword matched; for example, "Read timeout" becomes
            // the fixed timeout text.
            if (msg != null && StringsKt.contains(msg, "timeout", true)) {
                msg = "Timeout: Server did not respond.";
            } else {
                // Any other message is appended as it is; by string concatenation a null message
                // gives "Failed: null".
                msg = "Failed: " + $error.getMessage();
            }
        }
        Toast.makeText(addPlaylistActivity, msg, Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }
}
