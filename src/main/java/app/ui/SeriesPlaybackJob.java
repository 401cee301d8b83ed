package app.ui;

import android.support.v4.media.session.SubtitleLabels;

import androidx.lifecycle.LifecycleOwnerKt;

import app.coroutine.Continuation;
import app.coroutine.CoroutineScope;
import app.coroutine.CoroutineSingletons;
import app.coroutine.CoroutineUtils;
import app.coroutine.Dispatchers;
import app.coroutine.Function2;
import app.coroutine.Job;
import app.coroutine.SuspendLambda;
import app.tuple.Unit;

import com.teltevo.player.SeriesActivity;

/**
 * Restarts the favourites count job on the IO dispatcher in the activity's lifecycle scope. That
 * scope cancels the job when the lifecycle is destroyed.
 */
public final class SeriesPlaybackJob extends SuspendLambda implements Function2 {
    public final SeriesActivity activity;

    public SeriesPlaybackJob(SeriesActivity seriesActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = seriesActivity;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new SeriesPlaybackJob(this.activity, continuation);
    }

    @Override // app.coroutine.Function2
    public final Object invoke(Object scope, Object completion) {
        SeriesPlaybackJob job = (SeriesPlaybackJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        Object coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        SubtitleLabels.throwOnFailure(result);
        SeriesActivity seriesActivity = this.activity;
        // The earlier job is cancelled before the new launch. The new job is then stored so the
        // next run can cancel it, keeping at most one job in countJob.
        Job previousJob = seriesActivity.countJob;
        if (previousJob != null) {
            CoroutineUtils.cancel(previousJob);
        }
        seriesActivity.countJob = CoroutineUtils.launch(LifecycleOwnerKt.getLifecycleScope(seriesActivity), Dispatchers.IO, new FavoritesCountUpdater(seriesActivity, null),  2);
        return Unit.INSTANCE;
    }
}
