package app.ui;

import android.support.v4.media.session.b_2;

import com.teltevo.player.AddPlaylistActivity;

import continuations.SuspendLambda;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import app.tuple.Unit;

/**
 * Shows the "Fetching playlist…" overlay on the add-playlist screen. It never suspends and returns
 * Unit.
 */
public final class FetchPlaylistCoroutine extends SuspendLambda implements Function2 {
    public final AddPlaylistActivity $activity;

    public FetchPlaylistCoroutine(AddPlaylistActivity addPlaylistActivity, Continuation continuation) {
        super(2, continuation);
        this.$activity = addPlaylistActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each create builds a new instance carrying the same activity.
        return new FetchPlaylistCoroutine(this.$activity, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((FetchPlaylistCoroutine) create(scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        b_2.c0(resumeValue);
        int zero = AddPlaylistActivity.ZERO;
        this.$activity.showOverlay("Fetching playlist\u2026", 10);
        return Unit.INSTANCE;
    }
}
