/*
 * Coroutine body that reports a playback failure on a ChannelListActivity by showing a long toast
 * built from the player_error_fmt string. create copies the activity and exception into a fresh
 * instance bound to the new continuation, and invoke creates that instance and runs it at once.
 * invokeSuspend does its work without suspending, so it must be started on a thread that may show
 * toasts.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.widget.Toast;

import com.teltevo.player.ChannelListActivity;
import com.teltevo.player.R;

public final class ChannelErrorToastJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Exception $error;

    public final ChannelListActivity activity;

    public ChannelErrorToastJob(ChannelListActivity channelListActivity, Exception exc, Continuation continuation) {
        super(2, continuation);
        this.activity = channelListActivity;
        this.$error = exc;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ChannelErrorToastJob(this.activity, this.$error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ChannelErrorToastJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, so the toast is shown only on a
        // normal start.
        ResultKt.throwOnFailure(obj);
        ChannelListActivity channelListActivity = this.activity;
        String message = this.$error.getMessage();
        // A null exception message becomes an empty string, so the format argument is never null;
        // an exception without a message gives the format text with an empty slot.
        String string = channelListActivity.getString(R.string.player_error_fmt, new Object[]{message == null ? "" : message});
        Toast.makeText(channelListActivity, string, 1).show();
        return Unit.INSTANCE;
    }
}
