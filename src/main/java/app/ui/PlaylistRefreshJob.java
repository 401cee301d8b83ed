/*
 * Coroutine body that leaves the playlist manager. It cancels any import on
 * PlaylistManagerActivity and then opens the main activity through the activity's static helper.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;


import com.teltevo.player.PlaylistManagerActivity;

public final class PlaylistRefreshJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlaylistManagerActivity activity;

    public PlaylistRefreshJob(PlaylistManagerActivity playlistManagerActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = playlistManagerActivity;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new PlaylistRefreshJob(this.activity, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        PlaylistRefreshJob job = (PlaylistRefreshJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        // Runs the body on a fresh instance bound to the completion and returns Unit whatever the
        // body gives.
        return unit;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        Object coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        PlaylistManagerActivity playlistManagerActivity = this.activity;
        // Called before openMainActivity, so the import has been told to stop by the time the main
        // activity is started.
        playlistManagerActivity.cancelImport();
        PlaylistManagerActivity.openMainActivity(playlistManagerActivity);
        return Unit.INSTANCE;
    }
}
