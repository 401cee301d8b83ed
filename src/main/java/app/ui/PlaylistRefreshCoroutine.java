/*
 * Coroutine body that ends the current import in PlaylistManagerActivity and then opens the main
 * screen. invoke creates a new instance bound to the given completion and runs it at once with
 * Unit as the result, so both steps happen inside the invoke call.
 */
package app.ui;

import kotlin.ResultKt;

import com.teltevo.player.PlaylistManagerActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// Main-thread step of PlaylistManagerActivity: cancels the import and opens the main screen.
public final class PlaylistRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final PlaylistManagerActivity activity;

    public PlaylistRefreshCoroutine(
            PlaylistManagerActivity activity,
            Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PlaylistRefreshCoroutine(activity, completion);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object invoke(Object scope, Object continuation) {
        Unit instance = Unit.INSTANCE;
        PlaylistRefreshCoroutine job = (PlaylistRefreshCoroutine) create(
                scope, (Continuation) continuation);
        return (Object) job.invokeSuspend(instance);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed result before touching the activity.
        ResultKt.throwOnFailure(result);
        // The import is cancelled first, and navigation through the static openMainActivity helper
        // follows only after that call returns.
        activity.cancelImport();
        PlaylistManagerActivity.openMainActivity(activity);
        return Unit.INSTANCE;
    }
}
