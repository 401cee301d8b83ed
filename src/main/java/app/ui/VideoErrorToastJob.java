package app.ui;

import android.support.v4.media.session.SubtitleLabels;
import android.widget.Toast;

import app.coroutine.Continuation;
import app.coroutine.CoroutineScope;
import app.coroutine.CoroutineSingletons;
import app.coroutine.Function2;
import app.coroutine.SuspendLambda;
import app.tuple.Unit;

import com.teltevo.player.R;
import com.teltevo.player.VideoPlayerActivity;

/**
 * Marks the player as having subtitle options and shows a long toast naming the entry's language.
 */
public final class VideoErrorToastJob extends SuspendLambda implements Function2 {
    public final VideoPlayerActivity activity;
    public final SubtitleEntry source;

    /**
     * The entry comes first and the activity last in the arguments, and create passes them in that
     * same order.
     */
    public VideoErrorToastJob(SubtitleEntry subtitleEntry, Continuation continuation, VideoPlayerActivity videoPlayerActivity) {
        super(2, continuation);
        this.activity = videoPlayerActivity;
        this.source = subtitleEntry;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new VideoErrorToastJob(this.source, continuation, this.activity);
    }

    @Override // app.coroutine.Function2
    public final Object invoke(Object scope, Object completion) {
        VideoErrorToastJob job = (VideoErrorToastJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        SubtitleLabels.throwOnFailure(result);
        VideoPlayerActivity activity = this.activity;
        activity.hasSubtitleOptions = true;
        // A null langName is formatted as the text "null" in the toast.
        Toast.makeText(activity, activity.getString(R.string.player_language_with_name, new Object[]{this.source.langName}), 1).show();
        return Unit.INSTANCE;
    }
}
