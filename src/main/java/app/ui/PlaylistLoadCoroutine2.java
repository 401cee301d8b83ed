/*
 * Coroutine body for PlaylistManagerActivity that stops the running import and then navigates to
 * the main screen. create forwards only the activity, the single value captured. invoke builds
 * that copy and runs invokeSuspend immediately with Unit.
 */
package app.ui;

import kotlin.ResultKt;

import com.teltevo.player.PlaylistManagerActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// Main-thread step of PlaylistManagerActivity: cancels the import and opens the main screen.
public final class PlaylistLoadCoroutine2 extends SuspendLambda
        implements Function2<Object, Object, Object> {

    public final PlaylistManagerActivity activity;

    public PlaylistLoadCoroutine2(PlaylistManagerActivity activity,
            Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PlaylistLoadCoroutine2(activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Continuation completion = (Continuation) continuation;
        PlaylistLoadCoroutine2 job = (PlaylistLoadCoroutine2) create(
                scope, completion);
        return job.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result rethrows here, so neither the cancel nor the navigation happens.
        ResultKt.throwOnFailure(result);
        // cancelImport runs before openMainActivity, so the import is told to stop before the
        // screen changes.
        activity.cancelImport();
        PlaylistManagerActivity.openMainActivity(activity);
        return Unit.INSTANCE;
    }
}
