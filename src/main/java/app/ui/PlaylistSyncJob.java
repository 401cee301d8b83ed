/*
 * Coroutine body that, on the playlist manager screen, reloads the adapter row at a stored
 * position, cancels the running import and opens the main activity. Its steps match
 * PlaylistReloadJob; create rebinds adapter, position and activity to a new continuation, and
 * invoke creates and runs it without suspending.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.teltevo.player.PlaylistManagerActivity;

public final class PlaylistSyncJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final int $pos;

    public final PlaylistAdapter $this_showSyncError;

    public final PlaylistManagerActivity activity;

    public PlaylistSyncJob(PlaylistAdapter playlistAdapter, int i, PlaylistManagerActivity playlistManagerActivity, Continuation continuation) {
        super(2, continuation);
        this.$this_showSyncError = playlistAdapter;
        this.$pos = i;
        this.activity = playlistManagerActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PlaylistSyncJob(this.$this_showSyncError, this.$pos, this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PlaylistSyncJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // $pos is fixed at construction, so the reloaded row is the one chosen when the job was
        // made, even if the list has changed since.
        this.$this_showSyncError.reload(this.$pos);
        this.activity.cancelImport();
        // Runs last; an exception from reload or cancelImport leaves the user on this screen.
        PlaylistManagerActivity.openMainActivity(this.activity);
        return Unit.INSTANCE;
    }
}
