/*
 * Coroutine body that shows a short toast with the sync_failed string on MainActivity and
 * completes with Unit. It carries only the activity, which create copies into a new instance for
 * each launch, and invoke runs that instance once.
 */
package app.ui;

import com.teltevo.player.R;
import kotlin.ResultKt;

import android.content.Context;
import android.widget.Toast;

import com.teltevo.player.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ShowToastTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MainActivity activity;

    public ShowToastTask(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object message, Continuation continuation) {
        return new ShowToastTask(activity, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ShowToastTask) create((CoroutineScope) p1, (Continuation) p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object raw) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(raw);
        Context ctx = activity;
        String msg = ctx.getString(R.string.sync_failed);
        // Duration 0 is Toast.LENGTH_SHORT. As a UI call it must run on the main thread, so launch
        // this task on the main dispatcher.
        Toast.makeText(ctx, msg, 0).show();
        return Unit.INSTANCE;
    }
}
