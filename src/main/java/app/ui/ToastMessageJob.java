/*
 * Coroutine body that shows a long toast on ChannelListActivity. The toast uses the
 * toast_added_to_favorites string resource, formatted with the stored message.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.widget.Toast;

import com.teltevo.player.ChannelListActivity;
import com.teltevo.player.R;

public final class ToastMessageJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChannelListActivity activity;
    public final String message;

    public ToastMessageJob(ChannelListActivity channelListActivity, String str, Continuation continuation) {
        super(2, continuation);
        this.activity = channelListActivity;
        this.message = str;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new ToastMessageJob(this.activity, this.message, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        ToastMessageJob job = (ToastMessageJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        // The body's return value is dropped, and Unit is returned.
        return unit;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        String str = this.message;
        // A null message is replaced by an empty string, so the format argument is never null.
        Object[] formatArgs = {str != null ? str : ""};

        Context context = this.activity;
        // Duration 1 is Toast.LENGTH_LONG. getString puts formatArgs into the resource's
        // placeholder; for example, the message "News" is inserted as News.
        Toast.makeText(context, context.getString(R.string.toast_added_to_favorites, formatArgs), 1).show();
        return Unit.INSTANCE;
    }
}
