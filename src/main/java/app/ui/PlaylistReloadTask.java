/*
 * Coroutine body that asks the playlist manager activity to reload its playlists through
 * loadPlaylists, then returns Unit without suspending. create copies the captured activity into a
 * new instance bound to the supplied continuation. invoke creates that instance and runs its body
 * once with Unit. A failed resume result is rethrown before loadPlaylists is reached.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;


import com.teltevo.player.PlaylistManagerActivity;

public final class PlaylistReloadTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlaylistManagerActivity $activity;

    public PlaylistReloadTask(PlaylistManagerActivity playlistManagerActivity, Continuation continuation) {
        super(2, continuation);
        this.$activity = playlistManagerActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PlaylistReloadTask(this.$activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((PlaylistReloadTask) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        this.$activity.loadPlaylists();
        return Unit.INSTANCE;
    }
}
