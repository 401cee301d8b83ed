/*
 * Coroutine body that shows the no-channels error as a long toast on ChannelListActivity,
 * formatted with a message captured at construction. create copies the activity and message into a
 * new instance bound to the given completion. invoke runs that new instance straight away with
 * Unit as its result.
 */
package app.ui;

import com.teltevo.player.R;
import kotlin.ResultKt;

import android.widget.Toast;

import com.teltevo.player.ChannelListActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// Main-thread step of ChannelListActivity that shows a toast formatted with the given message.
public final class ChannelListToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String message;
    public final ChannelListActivity activity;

    public ChannelListToastCoroutine(
            ChannelListActivity activity,
            String message,
            Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The captured message is carried into the new instance, so every run formats the same
        // text.
        return new ChannelListToastCoroutine(activity, message, completion);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object invoke(Object scope, Object continuation) {
        Unit instance = Unit.INSTANCE;
        ChannelListToastCoroutine job = (ChannelListToastCoroutine) create(
                scope, (Continuation) continuation);
        return (Object) job.invokeSuspend(instance);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resumption rethrows here, before any toast is built.
        ResultKt.throwOnFailure(result);
        // A null message is replaced by an empty string, so getString always receives a non-null
        // format argument.
        String safe = (message != null) ? message : "";
        Object[] args = {safe};
        // getString formats the resource with args; duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, activity.getString(R.string.error_no_channels, args), 1).show();
        return Unit.INSTANCE;
    }
}
