/*
 * Coroutine body run on a PlaylistManagerActivity when loading fails: it ends the import in
 * progress and shows a long failed_load_retry toast. create rebinds the activity to a new
 * continuation, invoke builds and runs it, and invokeSuspend finishes without suspending.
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

public final class PlaylistInfoToastJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final PlaylistManagerActivity activity;

    public PlaylistInfoToastJob(PlaylistManagerActivity playlistManagerActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = playlistManagerActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PlaylistInfoToastJob(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PlaylistInfoToastJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        PlaylistManagerActivity playlistManagerActivity = this.activity;
        // cancelImport runs before the toast is built; a failure passed in on resume is rethrown
        // by the previous line, so neither step runs then.
        playlistManagerActivity.cancelImport();
        Toast.makeText(playlistManagerActivity, playlistManagerActivity.getString(R.string.failed_load_retry), 1).show();
        return Unit.INSTANCE;
    }
}
