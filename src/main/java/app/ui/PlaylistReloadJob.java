/*
 * Coroutine body that finishes a playlist sync on the manager screen: it reloads the adapter row
 * at a given position, cancels the import and opens the main activity, in that order. create
 * rebinds the adapter, position and activity to a new continuation, and invoke creates and runs
 * it.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.teltevo.player.PlaylistManagerActivity;

public final class PlaylistReloadJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final int $pos;

    public final PlaylistAdapter $this_syncPlaylistAdapter;

    public final PlaylistManagerActivity activity;

    public PlaylistReloadJob(PlaylistAdapter playlistAdapter, int i, PlaylistManagerActivity playlistManagerActivity, Continuation continuation) {
        super(2, continuation);
        this.$this_syncPlaylistAdapter = playlistAdapter;
        this.$pos = i;
        this.activity = playlistManagerActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PlaylistReloadJob(this.$this_syncPlaylistAdapter, this.$pos, this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PlaylistReloadJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The row is refreshed before leaving, using the position captured when the job was built.
        this.$this_syncPlaylistAdapter.reload(this.$pos);
        this.activity.cancelImport();
        // Called last, after cancelImport, so navigation happens only once the reload and cancel
        // calls have returned without throwing.
        PlaylistManagerActivity.openMainActivity(this.activity);
        return Unit.INSTANCE;
    }
}
