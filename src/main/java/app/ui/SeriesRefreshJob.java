package app.ui;

import com.teltevo.player.SeriesActivity;
import functions.Function2;
import coroutines.Continuation;
import continuations.SuspendLambda;
import intrinsics.CoroutineSingletons;
import app.tuple.Unit;
import android.support.v4.media.session.SubtitleLabels;

/**
 * Coroutine body that runs SeriesActivity.groupByCategory on the stored activity.
 */
public final class SeriesRefreshJob extends SuspendLambda implements Function2 {

    public final SeriesActivity activity;

    public SeriesRefreshJob(SeriesActivity seriesActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = seriesActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SeriesRefreshJob(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesRefreshJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        SubtitleLabels.throwOnFailure(obj);
        // Unlike SeriesListJob, this returns Unit, so any result of groupByCategory is discarded.
        SeriesActivity.groupByCategory(this.activity);
        return Unit.INSTANCE;
    }
}
