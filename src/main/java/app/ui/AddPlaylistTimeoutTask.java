/*
 * Coroutine body run once when adding a playlist times out, with its text looked up from the
 * playlist_timeout string resource rather than fixed in code. create copies the captured activity
 * into a new instance for the supplied continuation. invoke pairs create with invokeSuspend(Unit),
 * and the body returns Unit without suspending.
 */
package app.ui;

import com.teltevo.player.R;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.widget.Toast;

import com.teltevo.player.AddPlaylistActivity;

/**
 * Timeout path of adding a playlist. It hides the overlay first so the screen is usable again,
 * then shows a long toast.
 */
public final class AddPlaylistTimeoutTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Activity whose overlay is hidden and which serves as the toast's context and resource
     * source; create passes it on unchanged.
     */
    public final AddPlaylistActivity $activity;

    public AddPlaylistTimeoutTask(AddPlaylistActivity addPlaylistActivity, Continuation continuation) {
        super(2, continuation);
        this.$activity = addPlaylistActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AddPlaylistTimeoutTask(this.$activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((AddPlaylistTimeoutTask) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before any UI work happens.
        ResultKt.throwOnFailure(obj);
        AddPlaylistActivity addPlaylistActivity = $activity;
        addPlaylistActivity.hideOverlay();
        Toast.makeText(addPlaylistActivity, addPlaylistActivity.getString(R.string.playlist_timeout), Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }
}
