/*
 * Coroutine body that shows the add-playlist activity's progress overlay with a fetching message.
 * It has no suspension point, so it runs straight through once started and returns Unit.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.teltevo.player.AddPlaylistActivity;


public final class FetchPlaylistCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AddPlaylistActivity $activity;

    public FetchPlaylistCoroutine(AddPlaylistActivity addPlaylistActivity, Continuation continuation) {
        super(2, continuation);
        this.$activity = addPlaylistActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each launch builds a fresh instance bound to the same activity and the given
        // continuation, and invoke runs its body at once.
        return new FetchPlaylistCoroutine(this.$activity, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((FetchPlaylistCoroutine) create(scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine was resumed with a failure, this rethrows it before any UI call.
        ResultKt.throwOnFailure(resumeValue);
        int zero = AddPlaylistActivity.ZERO;
        // The message and the number 10 go to showOverlay unchanged; how they are displayed is up
        // to that method.
        this.$activity.showOverlay("Fetching playlist\u2026", 10);
        return Unit.INSTANCE;
    }
}
