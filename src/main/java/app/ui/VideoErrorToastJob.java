/*
 * Coroutine body, also callable directly through run, that marks hasSubtitleOptions on
 * VideoPlayerActivity. It then shows a long toast built from the player_language_with_name string
 * and the entry's language name.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.widget.Toast;

import com.teltevo.player.R;
import com.teltevo.player.VideoPlayerActivity;

public final class VideoErrorToastJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VideoPlayerActivity activity;
    public final SubtitleEntry source;

    /**
     * Takes the continuation between the entry and the activity; create calls it in the same
     * order.
     */
    public VideoErrorToastJob(SubtitleEntry subtitleEntry, Continuation continuation, VideoPlayerActivity videoPlayerActivity) {
        super(2, continuation);
        this.activity = videoPlayerActivity;
        this.source = subtitleEntry;
    }

    /** The failure toast of SubtitleFetcher, run on the main thread. */
    public VideoErrorToastJob(SubtitleEntry subtitleEntry, VideoPlayerActivity videoPlayerActivity) {
        // Passes a null continuation, because run calls the body directly rather than through a
        // launched coroutine.
        this(subtitleEntry, null, videoPlayerActivity);
    }

    public final void run() {
        // Executes the body synchronously on the calling thread. The result check passes because
        // Unit is not a failure.
        invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new VideoErrorToastJob(this.source, continuation, this.activity);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        VideoErrorToastJob job = (VideoErrorToastJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        // Returns Unit whatever the body gives.
        return unit;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        VideoPlayerActivity activity = this.activity;
        // Set before the toast, so the flag is already true even if showing the toast fails.
        activity.hasSubtitleOptions = true;
        // getLangName fills the format argument. Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, activity.getString(R.string.player_language_with_name, new Object[]{this.source.getLangName()}), 1).show();
        return Unit.INSTANCE;
    }
}
