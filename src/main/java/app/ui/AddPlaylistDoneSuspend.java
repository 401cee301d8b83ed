/*
 * Finishes adding a playlist: it hides the overlay, reports RESULT_OK to the caller, opens
 * MainActivity and closes the add screen. create copies the five captured values into a new
 * instance bound to a new completion. invoke builds that instance and runs its body at once with
 * Unit as the resumed result.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.app.Activity;
import android.content.Intent;

import com.teltevo.player.AddPlaylistActivity;
import com.teltevo.player.MainActivity;

public final class AddPlaylistDoneSuspend extends SuspendLambda
        implements Function2<Object, Object, Object> {
    public final AddPlaylistActivity activity;
    public final int number;
    public final int level;
    public final int kind;
    public final XtreamAllContent playlist;

    public AddPlaylistDoneSuspend(AddPlaylistActivity activity, final int number, final int level, int kind, XtreamAllContent playlist, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.number = number;
        this.level = level;
        this.kind = kind;
        this.playlist = playlist;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AddPlaylistDoneSuspend(this.activity, this.number, this.level, this.kind, this.playlist, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((AddPlaylistDoneSuspend) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the resumed result carries a failure, it is rethrown here, so the UI steps below run
        // only after a successful resume.
        ResultKt.throwOnFailure(result);
        int zero = AddPlaylistActivity.ZERO;
        activity.hideOverlay();
        // This reads userInfo without a null check, so a playlist with no userInfo throws
        // NullPointerException before any result is set.
        String username = playlist.userInfo.getUsername();

        // The result is set before finish() so that the activity that started this screen receives
        // RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and removes the
        // activities above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
        return Unit.INSTANCE;
    }
}
