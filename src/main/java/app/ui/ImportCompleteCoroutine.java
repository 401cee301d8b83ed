/*
 * Final step of a playlist import: it hides the overlay, reports success to the caller, opens
 * MainActivity and closes the add-playlist screen. The three counts and the playlist are captured
 * so create can rebuild an identical body, though invokeSuspend uses only the activity. Nothing
 * here suspends, so the steps run in one pass.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.content.Intent;

import com.teltevo.player.AddPlaylistActivity;
import com.teltevo.player.MainActivity;

public final class ImportCompleteCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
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
        // Every captured value is copied into the new instance, so a relaunched body sees the same
        // counts and playlist.
        return new ImportCompleteCoroutine(this.$activity, this.$liveCount, this.$vodCount, this.$seriesCount, this.$dto, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((ImportCompleteCoroutine) create(scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumption throws here, so none of the screen changes below happen.
        ResultKt.throwOnFailure(resumeValue);
        int zero = AddPlaylistActivity.ZERO;
        AddPlaylistActivity addPlaylistActivity = this.$activity;
        addPlaylistActivity.hideOverlay();
        // -1 is Activity.RESULT_OK. It is set before finish so the result is in place when the
        // activity closes.
        addPlaylistActivity.setResult(-1);
        Intent intent = new Intent(addPlaylistActivity, (Class<?>) MainActivity.class);
        intent.setFlags(872415232);
        addPlaylistActivity.startActivity(intent);
        // Finishing after startActivity removes this screen once MainActivity has been launched,
        // so back does not return to the form.
        addPlaylistActivity.finish();
        return Unit.INSTANCE;
    }
}
