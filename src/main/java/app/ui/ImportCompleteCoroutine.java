package app.ui;

import android.content.Intent;
import android.support.v4.media.session.b_2;

import com.teltevo.player.AddPlaylistActivity;
import com.teltevo.player.MainActivity;

import continuations.SuspendLambda;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import app.tuple.Unit;

/**
 * Final step of a successful import. It closes the overlay, reports success and returns to
 * MainActivity.
 */
public final class ImportCompleteCoroutine extends SuspendLambda implements Function2 {
    public final AddPlaylistActivity $activity;
    public final Playlist $dto;
    public final int $liveCount;
    public final int $seriesCount;
    public final int $vodCount;

    public ImportCompleteCoroutine(AddPlaylistActivity addPlaylistActivity, int liveCount, int vodCount, int seriesCount, Playlist playlist, Continuation continuation) {
        super(2, continuation);
        this.$activity = addPlaylistActivity;
        this.$liveCount = liveCount;
        this.$vodCount = vodCount;
        this.$seriesCount = seriesCount;
        this.$dto = playlist;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ImportCompleteCoroutine(this.$activity, this.$liveCount, this.$vodCount, this.$seriesCount, this.$dto, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((ImportCompleteCoroutine) create(scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        b_2.c0(resumeValue);
        int zero = AddPlaylistActivity.ZERO;
        AddPlaylistActivity addPlaylistActivity = this.$activity;
        addPlaylistActivity.hideOverlay();
        // -1 is Activity.RESULT_OK. It is set before finish so the result reaches the caller.
        addPlaylistActivity.setResult(-1);
        Intent intent = new Intent(addPlaylistActivity, (Class<?>) MainActivity.class);
        // NEW_TASK, CLEAR_TOP and SINGLE_TOP together reuse an existing MainActivity and clear
        // screens above it.
        intent.setFlags(872415232);
        addPlaylistActivity.startActivity(intent);
        addPlaylistActivity.finish();
        return Unit.INSTANCE;
    }
}
