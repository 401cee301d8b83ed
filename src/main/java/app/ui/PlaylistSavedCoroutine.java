package app.ui;

import android.support.v4.media.session.b_2;
import android.widget.Toast;

import com.teltevo.player.AddPlaylistActivity;
import com.teltevo.player.R;

import continuations.SuspendLambda;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import app.tuple.Unit;

/**
 * Ends the save flow on the add-playlist screen. It hides the overlay and shows the saved message.
 */
public final class PlaylistSavedCoroutine extends SuspendLambda implements Function2 {
    public final AddPlaylistActivity $activity;

    public PlaylistSavedCoroutine(AddPlaylistActivity addPlaylistActivity, Continuation continuation) {
        super(2, continuation);
        this.$activity = addPlaylistActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PlaylistSavedCoroutine(this.$activity, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((PlaylistSavedCoroutine) create(scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        b_2.c0(resumeValue);
        int zero = AddPlaylistActivity.ZERO;
        AddPlaylistActivity addPlaylistActivity = this.$activity;
        addPlaylistActivity.hideOverlay();
        // Duration 1 is Toast.LENGTH_LONG. The text comes from the playlist_saved string resource.
        Toast.makeText(addPlaylistActivity, addPlaylistActivity.getString(R.string.playlist_saved), 1).show();
        return Unit.INSTANCE;
    }
}
