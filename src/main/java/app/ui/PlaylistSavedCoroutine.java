/*
 * Coroutine body run after a playlist is saved. It hides the add-playlist overlay and shows a long
 * toast with the localized playlist_saved message. The user stays on the current screen, and
 * nothing suspends.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.widget.Toast;

import com.teltevo.player.AddPlaylistActivity;
import com.teltevo.player.R;

public final class PlaylistSavedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AddPlaylistActivity $activity;

    public PlaylistSavedCoroutine(AddPlaylistActivity addPlaylistActivity, Continuation continuation) {
        super(2, continuation);
        this.$activity = addPlaylistActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each launch gets a new instance tied to the same activity and the caller's continuation.
        return new PlaylistSavedCoroutine(this.$activity, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((PlaylistSavedCoroutine) create(scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumption throws here, so the overlay stays up and no toast appears.
        ResultKt.throwOnFailure(resumeValue);
        int zero = AddPlaylistActivity.ZERO;
        AddPlaylistActivity addPlaylistActivity = this.$activity;
        addPlaylistActivity.hideOverlay();
        // Duration 1 is Toast.LENGTH_LONG. The text is looked up from resources at show time, so
        // it follows the current locale.
        Toast.makeText(addPlaylistActivity, addPlaylistActivity.getString(R.string.playlist_saved), 1).show();
        return Unit.INSTANCE;
    }
}
