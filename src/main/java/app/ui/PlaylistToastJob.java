/*
 * Coroutine body used when a playlist server cannot be reached: it cancels the import on a
 * PlaylistManagerActivity and shows a long sync_error_unreachable toast. create rebinds the
 * activity to a new continuation, invoke creates and runs it, and invokeSuspend completes without
 * suspending, so it needs a thread that may show toasts.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.widget.Toast;

import com.teltevo.player.PlaylistManagerActivity;
import com.teltevo.player.R;

public final class PlaylistToastJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final PlaylistManagerActivity activity;

    public PlaylistToastJob(PlaylistManagerActivity playlistManagerActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = playlistManagerActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PlaylistToastJob(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PlaylistToastJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        PlaylistManagerActivity playlistManagerActivity = this.activity;
        // Cancelling first means the toast appears only after cancelImport has returned; if
        // cancelImport throws, no toast is shown.
        playlistManagerActivity.cancelImport();
        Toast.makeText(playlistManagerActivity, playlistManagerActivity.getString(R.string.sync_error_unreachable), 1).show();
        return Unit.INSTANCE;
    }
}
