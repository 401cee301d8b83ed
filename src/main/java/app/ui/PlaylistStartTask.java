/*
 * Coroutine body that leaves the playlist manager by calling the static openMainActivity with the
 * captured activity, then returns Unit without suspending. create copies the activity into a new
 * instance bound to the supplied continuation. invoke builds that instance and runs its body once
 * with Unit. A failed resume result is rethrown first, so no navigation happens in that case.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;


import com.teltevo.player.PlaylistManagerActivity;

public final class PlaylistStartTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlaylistManagerActivity $activity;

    public PlaylistStartTask(PlaylistManagerActivity playlistManagerActivity, Continuation continuation) {
        super(2, continuation);
        this.$activity = playlistManagerActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PlaylistStartTask(this.$activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((PlaylistStartTask) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        PlaylistManagerActivity.openMainActivity(this.$activity);
        return Unit.INSTANCE;
    }
}
