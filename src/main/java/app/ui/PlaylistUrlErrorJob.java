package app.ui;

import android.widget.Toast;

import com.teltevo.player.PlaylistManagerActivity;
import functions.Function2;
import coroutines.Continuation;
import continuations.SuspendLambda;
import intrinsics.CoroutineSingletons;
import app.tuple.Unit;
import android.support.v4.media.session.SubtitleLabels;

public final class PlaylistUrlErrorJob extends SuspendLambda implements Function2 {

    public final PlaylistManagerActivity $act;

    public PlaylistUrlErrorJob(PlaylistManagerActivity playlistManagerActivity, Continuation continuation) {
        super(2, continuation);
        this.$act = playlistManagerActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PlaylistUrlErrorJob(this.$act, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PlaylistUrlErrorJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        SubtitleLabels.throwOnFailure(obj);
        PlaylistManagerActivity playlistManagerActivity = this.$act;
        playlistManagerActivity.cancelImport();
        // Unlike the other playlist toasts, this text is a literal rather than a string resource.
        Toast.makeText(playlistManagerActivity, "Connection error: Make sure URL starts with http:// not https://", 1).show();
        return Unit.INSTANCE;
    }
}
