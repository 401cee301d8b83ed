/*
 * Coroutine body for the no-movies case. It hides the loading overlay and then shows a fixed
 * empty-list message on the movies screen, and it never suspends.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.teltevo.player.MoviesActivity;


public final class MoviesEmptyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MoviesActivity activity;

    public MoviesEmptyCoroutine(MoviesActivity moviesActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = moviesActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // A new instance per launch keeps the same activity reference and takes the caller's
        // continuation.
        return new MoviesEmptyCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((MoviesEmptyCoroutine) create(scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumption rethrows here, so the loading overlay stays visible and no message
        // appears.
        ResultKt.throwOnFailure(resumeValue);
        MoviesActivity moviesActivity = this.activity;
        // The overlay is hidden before the message is set, so both changes take effect in the same
        // pass.
        moviesActivity.hideLoadingOverlay();
        moviesActivity.showEmptyMessage("No movies found");
        return Unit.INSTANCE;
    }
}
