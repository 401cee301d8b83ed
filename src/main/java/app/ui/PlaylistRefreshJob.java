package app.ui;

import android.support.v4.media.session.SubtitleLabels;

import app.coroutine.Continuation;
import app.coroutine.CoroutineScope;
import app.coroutine.CoroutineSingletons;
import app.coroutine.Function2;
import app.coroutine.SuspendLambda;
import app.tuple.Unit;

import com.teltevo.player.PlaylistManagerActivity;

/**
 * Cancels the running import, then opens the main activity. It never suspends.
 */
public final class PlaylistRefreshJob extends SuspendLambda implements Function2 {
    public final PlaylistManagerActivity activity;

    public PlaylistRefreshJob(PlaylistManagerActivity playlistManagerActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = playlistManagerActivity;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new PlaylistRefreshJob(this.activity, continuation);
    }

    @Override // app.coroutine.Function2
    public final Object invoke(Object scope, Object completion) {
        PlaylistRefreshJob job = (PlaylistRefreshJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        Object coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        SubtitleLabels.throwOnFailure(result);
        PlaylistManagerActivity playlistManagerActivity = this.activity;
        // The import is cancelled before switching screens, in that order on every run.
        playlistManagerActivity.cancelImport();
        PlaylistManagerActivity.openMainActivity(playlistManagerActivity);
        return Unit.INSTANCE;
    }
}
