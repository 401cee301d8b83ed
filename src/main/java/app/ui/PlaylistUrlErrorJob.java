/*
 * Coroutine body for a playlist connection error on the manager screen: it cancels the import and
 * shows a long toast telling the user to use an http address. create rebinds the activity to a new
 * continuation, invoke creates and runs it, and invokeSuspend returns Unit without suspending.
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

public final class PlaylistUrlErrorJob extends SuspendLambda implements Function2<Object, Object, Object> {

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
        ResultKt.throwOnFailure(obj);
        PlaylistManagerActivity playlistManagerActivity = this.$act;
        playlistManagerActivity.cancelImport();
        // The message is a fixed English literal, unlike the other playlist toasts that read
        // string resources, so it is not translated.
        Toast.makeText(playlistManagerActivity, "Connection error: Make sure URL starts with http:// not https://", 1).show();
        return Unit.INSTANCE;
    }
}
