/*
 * Coroutine body that shows the no-connection error string as a toast on ChannelListActivity.
 * create builds a fresh copy bound to a new completion. invoke builds that copy and runs its
 * invokeSuspend at once with Unit as the starting result, so the toast appears during the invoke
 * call.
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

// Main-thread step of ChannelListActivity that shows a fixed toast.
public final class ChannelListErrorToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ChannelListActivity activity;

    public ChannelListErrorToastCoroutine(
            ChannelListActivity activity,
            Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ChannelListErrorToastCoroutine(activity, completion);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object invoke(Object scope, Object continuation) {
        Unit instance = Unit.INSTANCE;
        ChannelListErrorToastCoroutine job = (ChannelListErrorToastCoroutine) create(
                scope, (Continuation) continuation);
        return (Object) job.invokeSuspend(instance);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, so no toast is shown after an
        // error.
        ResultKt.throwOnFailure(result);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, activity.getString(R.string.error_no_connection), 1).show();
        return Unit.INSTANCE;
    }
}
