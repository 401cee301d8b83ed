package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.widget.Toast;

import com.teltevo.player.AddPlaylistActivity;

public final class AddPlaylistConnectionErrorTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AddPlaylistActivity $activity;

    public AddPlaylistConnectionErrorTask(AddPlaylistActivity addPlaylistActivity, Continuation continuation) {
        super(2, continuation);
        this.$activity = addPlaylistActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AddPlaylistConnectionErrorTask(this.$activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((AddPlaylistConnectionErrorTask) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, so neither the overlay nor the toast changes in
        // that case.
        ResultKt.throwOnFailure(obj);
        AddPlaylistActivity addPlaylistActivity = $activity;
        addPlaylistActivity.hideOverlay();
        Toast.makeText(addPlaylistActivity, "Connection error: Use http:// for streaming servers, not https://. Check your URL or EPG URL.", Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }
}
